/*
 * Callbacks for the life of one APK download: start, progress (position, size, percent and rate),
 * success with the saved file, or failure. Install success is reported by the URL hash rather than
 * by the DownloadItem.
 */
package com.selmero.engine.download;

import java.io.File;

/**
 * Hears the progress of an APK download and the install that follows it. onApkInstallSuccess
 * gets the hash of the download URL.
 */
public interface ApkDownloadListener {

	void onApkDownloadStart(DownloadItem item);

	void onApkDownloadProgressUpdate(DownloadItem item, long currentPosition, long fileSize, int percent, long rate);

	void onApkDownloadSuccess(DownloadItem item, File file);

	void onApkDownloadFailed(DownloadItem item);

	void onApkInstallSuccess(int urlHash);
}
