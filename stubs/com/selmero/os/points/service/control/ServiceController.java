/*
 * Stand-in for the offer-wall SDK's background service control; the service itself can't be
 * had. It records whether the service is meant to run and logs the change.
 */
package com.selmero.os.points.service.control;

import android.content.Context;

import com.selmero.common.log.DebugLogger;

public class ServiceController {

	private static boolean running;

	public static void start(Context context) {
		running = true;
		DebugLogger.log("DiyOfferWall", "service started", new Object[0]);
	}

	public static void stop(Context context) {
		running = false;
		DebugLogger.log("DiyOfferWall", "service stopped", new Object[0]);
	}
}
