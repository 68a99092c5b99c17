/*
 * Stand-in for the waps (wanpu) offer-wall SDK: showAppOffers shows a placeholder naming the wall.
 */
package cn.waps;

import android.content.Context;

import standin.Placeholder;

public class AppConnect {

	private static AppConnect instance;

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void showAppOffers(Context context, String userId) {
		Placeholder.show(context, "万普积分墙", null);
	}
}
