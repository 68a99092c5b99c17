/*
 * Writes Android debug-level lines formatted by Logger.format, but only while the volatile flag is
 * on. While it is off, the arguments are not formatted at all.
 */
package com.selmero.common.log;

import android.util.Log;

/**
 * Debug messages, written only while the log is switched on (AdSdkManager.setLogEnabled).
 */
public class DebugLogger {

	private static volatile boolean enabled;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void log(String tag, String format, Object[] args) {
		if (enabled) {
			Log.d(tag, Logger.format(format, args));
		}
	}
}
