/*
 * Stand-in for the QuMi offer-wall SDK: ConnectQuMi keeps the context; showOffers shows a
 * placeholder naming the wall there.
 */
package com.newqm.sdkoffer;

import android.content.Context;

import standin.Placeholder;

public class QuMiConnect {

	private static QuMiConnect instance;

	private final Context context;

	private QuMiConnect(Context context) {
		this.context = context;
	}

	public static void ConnectQuMi(Context context, String appId, String secret) {
		instance = new QuMiConnect(context);
	}

	public static QuMiConnect getQumiConnectInstance() {
		return instance;
	}

	public void showOffers(QuMiNotifier notifier) {
		Placeholder.show(context, "趣米积分墙", null);
	}
}
