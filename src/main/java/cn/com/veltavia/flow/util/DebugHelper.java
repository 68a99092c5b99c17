package cn.com.veltavia.flow.util;

/**
 * 广告墙的调试开关与地址。
 */
public final class DebugHelper {
	/** 调试模式：打开 debug 日志和 JS 计时 */
	public static boolean ifdebug = false;
	/** 广告墙页面地址 */
	public static String htmlurl = "http://xiaomai.example/wall.html";
	/** 广告墙服务地址（offers、offerlist、apilog、sstlog） */
	public static String apiurl = "http://xiaomai.example/";
}
