/*
 * Two-outcome result of an ad list request: either the loaded list with the app context, or
 * failure.
 */
package com.selmero.os.df;

import android.content.Context;

/**
 * Receives the result of OfferWallManager.requestAdList on the main thread.
 */
public interface AdListCallback {

	void onAdLoaded(Context context, AppSummaryList list);

	void onAdFailed();
}
