/*
 * Stand-in for the punchbox (chukong) offer wall: behaves as the InterstitialAd stand-in, with a
 * placeholder naming the wall. The user info is not used: no stand-in grants points.
 */
package com.punchbox.ads;

import android.app.Activity;

public class OfferWallAd extends InterstitialAd {

	public OfferWallAd(Activity activity) {
		super("触控积分墙");
	}

	public void setUserInfo(String userInfo) {
	}
}
