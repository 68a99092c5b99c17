/*
 * Per-ad-id download and install callbacks. Progress reports total and completed byte counts, a
 * percent and a rate in bytes per second.
 */
package com.selmero.os.df;

/**
 * Hears the download and install of an offer's APK, by ad id. Register it with
 * OfferWallManager.addDownloadStateListener.
 */
public interface DiyAppNotify {

	void onDownloadProgressUpdate(int adId, long contentLength, long completeLength, int percent, long speedBytesPerS);

	void onDownloadSuccess(int adId);

	void onDownloadFailed(int adId);

	void onInstallSuccess(int adId);
}
