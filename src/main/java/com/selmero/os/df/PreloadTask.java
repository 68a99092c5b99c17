/*
 * Asks the service for the offer's download details with an empty ad key and pts=0. Unless
 * DownloadManager already holds a file for that URL and MD5, it then starts a download with
 * auto-install off. The outcome reaches the callback on the main thread through
 * ApkDownloadTask.deliver.
 */
package com.selmero.os.df;

import com.selmero.base.model.app.AdData;
import com.selmero.base.model.app.AppAction;
import com.selmero.base.model.app.AppData;
import com.selmero.base.request.DownloadTask;
import com.selmero.core.download.DownloadManager;

/**
 * Downloads an offer's APK ahead of time, without installing it, so that a later
 * launchOrDownloadApp finds it in the download cache. Needs a loaded ad list (its rsd and ext).
 */
class PreloadTask implements Runnable {

	private final ResultCallback callback;
	private final int adId;

	PreloadTask(OfferWallManager manager, ResultCallback callback, int adId) {
		this.callback = callback;
		this.adId = adId;
	}

	@Override
	public void run() {
		AdListCache cache = OfferWallManager.adListCache;
		// Without a cached list no request is made and app stays null, so the callback hears
		// failure.
		AppSummary app = cache == null ? null : ApkDownloadTask.requestDownload(adId, cache.getRsd(), cache.getExt(), "", false);
		if (app != null) {
			DownloadManager downloads = DownloadManager.getInstance(OfferWallManager.appContext);
			// If a file is found for the URL and MD5, no second download starts, but success is
			// still reported.
			if (downloads.getCachedFile(app.getDownloadUrl(), app.getMd5()) == null) {
				AppData appData = new AppData();
				appData.setAppName(app.getAppName());
				appData.setPackageName(app.getPackageName());
				AdData adData = new AdData();
				adData.setDownloadUrl(app.getDownloadUrl());
				adData.setMd5(app.getMd5());
				// 3 is the install action type, following ActionStatusListener's numbering.
				AppAction action = new AppAction(adId, 3);
				action.setAppData(appData);
				action.setAdData(adData);
				DownloadTask task = new DownloadTask();
				task.setAppAction(action);
				task.setAutoInstall(false);
				// No listener is passed, so progress is not reported here. Success below means
				// only that the download was started or was already cached.
				downloads.startDownload(task, null);
			}
		}
		ApkDownloadTask.deliver(callback, adId, app != null);
	}
}
