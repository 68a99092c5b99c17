/*
 * Two-outcome result of a detail load: either the detail with the app context, or failure.
 */
package com.selmero.os.df;

import android.content.Context;

/**
 * Receives the result of OfferWallManager.loadAppDetailData on the main thread.
 */
public interface AppDetailCallback {

	void onAppDetailLoaded(Context context, AppDetail detail);

	void onAppDetailFailed();
}
