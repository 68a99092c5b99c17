/*
 * Runs on a worker thread. requestDownload makes a blocking GET to DOWNLOAD_API with the ad id, ad
 * key and points flag, and builds an AppSummary from the answer's d object when c is 0. run passes
 * that summary to OfferWallManager.launchOrDownloadApp and reports the outcome through deliver,
 * which posts the callback to the main thread. PreloadTask reuses both static methods.
 */
package com.selmero.os.df;

import com.selmero.base.request.ApiRequest;
import com.selmero.common.codec.ParamEncoder;
import com.selmero.common.http.HttpClient;
import com.selmero.common.http.RequestStatistics;
import com.selmero.common.json.JsonUtils;
import com.selmero.common.thread.MainThreadHandler;
import com.selmero.core.url.UrlBuilder;

import org.json.JSONObject;

/**
 * Asks the ad service where an offer's APK is (DOWNLOAD_API, answer d{pn, name, url, md5code})
 * and hands the offer to OfferWallManager.launchOrDownloadApp, which opens the app if it is
 * installed and otherwise downloads and installs it.
 */
class ApkDownloadTask implements Runnable {

	private final OfferWallManager manager;
	private final int adId;
	private final String rsd;
	private final String ext;
	private final String adKey;
	/**
	 * run sends the inverse of this flag as forPoints, so true gives pts=0.
	 */
	private final boolean taskDone;
	private final ResultCallback callback;

	ApkDownloadTask(OfferWallManager manager, int adId, String rsd, String ext, String adKey, boolean taskDone, ResultCallback callback) {
		this.manager = manager;
		this.adId = adId;
		this.rsd = rsd;
		this.ext = ext;
		this.adKey = adKey;
		this.taskDone = taskDone;
		this.callback = callback;
	}

	@Override
	public void run() {
		AppSummary app = requestDownload(adId, rsd, ext, adKey, !taskDone);
		if (app != null) {
			manager.launchOrDownloadApp(app);
		}
		// This is reported even when app is null, so the callback hears exactly once. Success
		// means only that the service answered with c 0, not that any download finished.
		deliver(callback, adId, app != null);
	}

	/**
	 * The offer with its package, name, download URL and MD5, or null when the service refuses. forPoints
	 * tells the service that the user takes the offer's task (a download that earns its points).
	 */
	static AppSummary requestDownload(int adId, String rsd, String ext, String adKey, boolean forPoints) {
		ApiRequest request = new ApiRequest();
		request.setEndpoint(ApiConfig.DOWNLOAD_API);
		request.setRsd(rsd);
		request.setExt(ext);
		// The parameters are concatenated without encoding. For example, adId 42, key k1 and
		// forPoints true give "wadid=42&adk=k1&pts=1".
		request.setParams(ParamEncoder.encode("wadid=" + adId + "&adk=" + adKey + "&pts=" + (forPoints ? 1 : 0)));
		RequestStatistics statics = new RequestStatistics();
		statics.setCategory("wl");
		statics.setAction("a_dw_apk");
		String url = UrlBuilder.buildRequestUrl(OfferWallManager.appContext, request);
		JSONObject json = JsonUtils.parse(HttpClient.get(OfferWallManager.appContext, url, statics));
		// A failed request or unparsable text yields a null json, whose getInt answers -1, so
		// network errors and service refusals both return null here.
		if (JsonUtils.getInt(json, "c", -1) != 0) {
			return null;
		}
		// When d is absent it is null, and the getters below fall back to their defaults: a null
		// package name and empty text for the rest.
		JSONObject d = JsonUtils.getJSONObject(json, "d", null);
		AppSummary app = new AppSummary();
		app.setAdId(adId);
		app.setRsd(rsd);
		app.setExt(ext);
		app.setAdKey(adKey);
		app.setPackageName(JsonUtils.getString(d, "pn", null));
		app.setAppName(JsonUtils.getString(d, "name", ""));
		app.setDownloadUrl(JsonUtils.getString(d, "url", ""));
		app.setMd5(JsonUtils.getString(d, "md5code", ""));
		return app;
	}

	static void deliver(final ResultCallback callback, final int adId, final boolean success) {
		// A null callback skips the post entirely.
		if (callback == null) {
			return;
		}
		MainThreadHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(adId, success);
			}
		});
	}
}
