/*
 * Stand-in for the offer-wall SDK's launch tracking, which reports to the ad service that an
 * offer's app was opened; here the report is logged.
 */
package com.selmero.core.action;

import android.content.Context;

import com.selmero.common.log.DebugLogger;

public class LaunchReporter {

	public static void report(Context context, LaunchReport report) {
		DebugLogger.log("DiyOfferWall", "launch reported: %s", new Object[]{report});
	}
}
