/*
 * Stand-in for the adwo (anwo) full-screen ad SDK: prepareAd reports onReceiveAd and
 * onLoadAdComplete on the main thread; displayAd shows a placeholder dialog, whose closing
 * reports onAdDismiss. Form and type wishes are ignored.
 */
package com.five.adwoad;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.Placeholder;

public class AdDisplay {

	private final Context context;
	private final FullScreenAdListener listener;
	private Dialog dialog;

	public AdDisplay(Context context, String publisherId, boolean testMode, FullScreenAdListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setDesireAdForm(byte form) {
	}

	public void setDesireAdType(byte type) {
	}

	public void prepareAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onReceiveAd();
			listener.onLoadAdComplete();
		});
	}

	public void displayAd() {
		dialog = Placeholder.show(context, "安沃广告", listener::onAdDismiss);
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
