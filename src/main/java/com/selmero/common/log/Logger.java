/*
 * Thin wrappers over android.util.Log that format a pattern with its arguments first.
 */
package com.selmero.common.log;

import android.util.Log;

/**
 * The SDK's error and warning log; messages are String.format patterns with their arguments.
 */
public class Logger {

	public static void logError(String tag, String format, Object[] args) {
		Log.e(tag, format(format, args));
	}

	public static void logWarn(String tag, String format, Object[] args) {
		Log.w(tag, format(format, args));
	}

	public static void logException(String tag, Throwable e) {
		// getMessage may be null; String.valueOf turns that into the text "null".
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}

	static String format(String format, Object[] args) {
		// With null or empty args the text skips String.format, so format("50%", null) answers
		// "50%". With any args, every % in the text is read as a format specifier.
		return args == null || args.length == 0 ? format : String.format(format, args);
	}
}
