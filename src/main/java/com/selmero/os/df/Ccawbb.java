package com.selmero.os.df;

import android.content.Context;

/**
 * The obfuscated name of the offer wall manager: each call goes to OfferWallManager
 * (ffaaecbbcc resumeService, ffaaeabbcc requestAdList).
 */
public class Ccawbb {

	private final OfferWallManager manager;

	private Ccawbb(OfferWallManager manager) {
		this.manager = manager;
	}

	public static Ccawbb getInstance(Context context) {
		return new Ccawbb(OfferWallManager.getInstance(context));
	}

	public void ffaaecbbcc() {
		manager.resumeService();
	}

	public void ffaaeabbcc(int requestType, boolean specialAds, Ccanbb callback) {
		manager.requestAdList(requestType, specialAds, callback);
	}
}
