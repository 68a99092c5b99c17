package cn.com.veltavia.flow;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
