/*
 * Stand-in for the easou (yisou) offer-wall SDK: showOfferWallActivity shows a placeholder naming
 * the wall.
 */
package ecom.easou.mads.offerwall;

import android.content.Context;

import standin.Placeholder;

public class OfferWalls {

	public static void setPublisherId(String publisherId) {
	}

	public static void showOfferWallActivity(Context context) {
		Placeholder.show(context, "宜搜积分墙", null);
	}
}
