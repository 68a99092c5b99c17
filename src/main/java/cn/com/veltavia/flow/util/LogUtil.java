/*
 * Logging wrapper over android.util.Log. debug, log and print write at debug, verbose and warn
 * levels and check the debug flag on every call, so changing the flag takes effect at once.
 */
package cn.com.veltavia.flow.util;

import android.util.Log;

import java.util.Date;

/**
 * 广告墙日志：info 总是输出，其余只在 DebugHelper.ifdebug 时输出。
 */
public final class LogUtil {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (DebugHelper.ifdebug)
			Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		if (DebugHelper.ifdebug)
			Log.v(tag, msg);
	}

	public static void print(String tag, String msg) {
		if (DebugHelper.ifdebug)
			Log.w(tag, msg);
	}

	/** 带时间点的日志，如 "[TIME] 2014-05-01 10:00:00 in request method before send" */
	public static void logTime(String tag, String key, Date date, String msg) {
		// Goes through debug, so it also needs the debug flag.
		debug(tag, "[" + key + "] " + DateFormatter.format(date) + " " + msg);
	}
}
