/*
 * Stand-in for the dianle offer-wall SDK (entry class com.liuliuzhuan.Zujgjm): showOffers shows a
 * placeholder naming the wall; setup calls have nothing to set up.
 */
package com.liuliuzhuan;

import android.app.Activity;
import android.content.Context;

import standin.Placeholder;

public class Zujgjm {

	public static void initGoogleContext(Activity activity, String appId) {
	}

	public static void setCurrentUserID(Context context, String userId) {
	}

	public static void showOffers(Activity activity) {
		Placeholder.show(activity, "点乐积分墙", null);
	}
}
