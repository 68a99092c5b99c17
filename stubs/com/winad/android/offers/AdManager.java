/*
 * Stand-in for the winad (yinggao) offer-wall SDK: showAdOffers shows a placeholder naming the wall.
 */
package com.winad.android.offers;

import android.content.Context;

import standin.Placeholder;

public class AdManager {

	public static void setUserID(Context context, String userId) {
	}

	public static void showAdOffers(Context context) {
		Placeholder.show(context, "赢告积分墙", null);
	}
}
