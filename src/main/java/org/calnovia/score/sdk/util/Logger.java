/*
 * The two-argument form logs at debug level; passing a throwable logs at error level with its
 * stack trace.
 */
package org.calnovia.score.sdk.util;

import android.util.Log;

public final class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
