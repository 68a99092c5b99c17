/*
 * Stand-in for the yeeguo (yeguo) offer-wall SDK: showOffers shows a placeholder naming the wall.
 */
package cn.yeeguo;

import android.content.Context;

import standin.Placeholder;

public class Yeeguo {

	public static void initYeeguo(Context context, String appKey) {
	}

	public static void showOffers(Context context, YeeguoScoreOnListener listener) {
		Placeholder.show(context, "椰果积分墙", null);
	}
}
