/*
 * Lazily creates one Handler bound to the main looper, so a Runnable posted to it runs on the UI
 * thread. isMainThread compares the current thread's looper with the main one.
 */
package com.selmero.common.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, for handing SDK results to the UI thread.
 */
public class MainThreadHandler extends Handler {

	private static MainThreadHandler instance;

	private MainThreadHandler() {
		super(Looper.getMainLooper());
	}

	public static synchronized MainThreadHandler getInstance() {
		if (instance == null) {
			instance = new MainThreadHandler();
		}
		return instance;
	}

	public static boolean isMainThread() {
		// On a thread with no looper, myLooper is null, so this answers false.
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
