/*
 * Stand-in for the punchbox (chukong) interstitial ad SDK: loadAd reports onReceiveAd on the main
 * thread; showFloatView shows a placeholder dialog (onPresentScreen), whose closing reports
 * onDismissScreen. Without an activity it throws PBException.
 */
package com.punchbox.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;

import standin.Placeholder;

public class InterstitialAd {

	private final String name;
	private AdListener listener;

	public InterstitialAd(Activity activity) {
		this("触控广告");
	}

	InterstitialAd(String name) {
		this.name = name;
	}

	public void donotReloadAfterClose() {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onReceiveAd();
			}
		});
	}

	public void showFloatView(Activity activity, double scale, String placementId) throws PBException {
		if (activity == null) {
			throw new PBException("no activity to show the ad in");
		}
		Placeholder.show(activity, name, () -> {
			if (listener != null) {
				listener.onDismissScreen();
			}
		});
		if (listener != null) {
			listener.onPresentScreen();
		}
	}
}
