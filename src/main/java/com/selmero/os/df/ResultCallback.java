/*
 * Main-thread yes-or-no result for one ad id, posted through ApkDownloadTask.deliver.
 */
package com.selmero.os.df;

/**
 * Hears on the main thread whether OfferWallManager.preloadAd or downloadApk got the ad's
 * download under way.
 */
public interface ResultCallback {

	void onResult(int adId, boolean success);
}
