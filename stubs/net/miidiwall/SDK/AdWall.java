/*
 * Stand-in for the miidi offer-wall SDK: init keeps the context; showAppOffers shows a placeholder
 * naming the wall there and reports onShowApps, and onDismissApps when it is closed.
 */
package net.miidiwall.SDK;

import android.content.Context;

import standin.Placeholder;

public class AdWall {

	private static Context context;

	public static void init(Context ctx, String appId, String secret) {
		context = ctx;
	}

	public static void setUserParam(String userParam) {
	}

	public static void showAppOffers(final IAdWallShowAppsNotifier notifier) {
		Placeholder.show(context, "米迪积分墙", notifier::onDismissApps);
		notifier.onShowApps();
	}
}
