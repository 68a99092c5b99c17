/*
 * Wraps android.util.Log with a fixed tag, one method for each log level.
 */
package cn.dm.android.tools;

import android.util.Log;

/**
 * Log wrapper that tags every line with the name given at construction.
 */
public class Logger {

	private String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void log(String msg) {
		Log.i(tag, msg);
	}

	public void debug(String msg) {
		Log.d(tag, msg);
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}

	public void verbose(String msg) {
		Log.v(tag, msg);
	}

	public void logError(Exception e) {
		// Logs the exception's text as the message and also passes the exception, so its stack
		// trace is printed.
		Log.e(tag, String.valueOf(e), e);
	}
}
