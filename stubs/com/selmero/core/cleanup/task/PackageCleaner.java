/*
 * Stand-in for the offer-wall SDK's clean-up of its queues for apps that are already installed;
 * here the packages are logged.
 */
package com.selmero.core.cleanup.task;

import android.content.Context;

import com.selmero.common.log.DebugLogger;

import java.util.List;

public class PackageCleaner {

	public static void removePackages(Context context, List<String> packageNames) {
		DebugLogger.log("DiyOfferWall", "installed, nothing to queue: %s", new Object[]{packageNames});
	}
}
