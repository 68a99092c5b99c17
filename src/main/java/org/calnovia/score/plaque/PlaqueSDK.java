/*
 * Builds one dialog at a time and holds it in plaque until getPlaque takes it, so getPlaque shows
 * each dialog at most once and the next call builds a fresh one. getInstance keeps one shared
 * object but replaces its context and notifier on every call, and a changed context makes
 * preloadingPlaque rebuild. The show and dismiss listeners call report, which uses whatever
 * notifier is current when they fire.
 */
package org.calnovia.score.plaque;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import org.calnovia.score.sdk.widget.UpdateScordNotifier;

/**
 * The interstitial ("plaque"): a plain placeholder dialog, built ahead by preloadingPlaque and shown
 * by getPlaque. The notifier hears action 5 with position 1001 when it shows and 1002 when it closes.
 */
public class PlaqueSDK {

	private static final int ACTION_PLAQUE = 5;
	private static final int PLAQUE_SHOWN = 1001;
	private static final int PLAQUE_CLOSED = 1002;

	private static PlaqueSDK instance;

	private Context context;
	private UpdateScordNotifier notifier;
	private Dialog plaque;
	private Context plaqueContext;

	public static PlaqueSDK getInstance(Context context, UpdateScordNotifier notifier) {
		if (instance == null) {
			instance = new PlaqueSDK();
		}
		instance.context = context;
		instance.notifier = notifier;
		return instance;
	}

	public void preloadingPlaque(int type) {
		// The prebuilt dialog is reused only when it was built for this same context object; type
		// is never consulted, so a preload for another type reuses it too.
		if (plaque != null && plaqueContext == context) {
			return;
		}
		View ad = new View(context);
		ad.setBackgroundColor(0xFFF5A623);
		float density = context.getResources().getDisplayMetrics().density;
		plaque = new Dialog(context, android.R.style.Theme_Dialog);
		// The view is 300 by 250 density-independent pixels, e.g. 600 by 500 pixels at density 2.
		plaque.setContentView(ad, new ViewGroup.LayoutParams((int) (300 * density), (int) (250 * density)));
		plaque.setCanceledOnTouchOutside(true);
		plaque.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				report(PLAQUE_SHOWN);
			}
		});
		plaque.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				report(PLAQUE_CLOSED);
			}
		});
		plaqueContext = context;
	}

	public void getPlaque(int type) {
		preloadingPlaque(type);
		Dialog shown = plaque;
		plaque = null;
		shown.show();
	}

	private void report(int position) {
		if (notifier != null) {
			notifier.updateScoreSuccess(ACTION_PLAQUE, position, 0, null);
		}
	}
}
