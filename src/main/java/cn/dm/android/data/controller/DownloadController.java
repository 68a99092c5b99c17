/*
 * Tracks offer downloads in memory by URL, from their start until recordCreateTime reports the
 * install, and passes each finished download to DownloadManager to install. The two static helpers
 * work on offer page JSON: one gathers the offer ids, the other calls the page's tracking URLs.
 * Errors in either are logged and otherwise ignored.
 */
package cn.dm.android.data.controller;

import android.content.Context;

import cn.dm.android.tools.Logger;
import cn.dm.download.DownloadManager;
import cn.dm.download.bean.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the offer downloads between their start and their install, hands a finished download to
 * the installer, and reads the id list and tracking URLs out of offer pages.
 */
public class DownloadController {

	private static Logger mLogger = new Logger(DownloadController.class.getSimpleName());

	private Context mContext;
	/**
	 * Keyed by download URL, so add, progress and success for the same URL all overwrite one entry
	 * with the newest DownloadInfo.
	 */
	private Map<String, DownloadInfo> downloads = new HashMap<String, DownloadInfo>();

	public DownloadController(Context context) {
		mContext = context;
	}

	public void addDownload(DownloadInfo info) {
		downloads.put(info.getUrl(), info);
	}

	public void updateProgress(DownloadInfo info) {
		downloads.put(info.getUrl(), info);
	}

	public void handleSuccess(DownloadInfo info) {
		downloads.put(info.getUrl(), info);
		DownloadManager.getInstance(mContext).installApk(mContext, info);
	}

	/**
	 * An installed download, known by its create time, is no longer kept.
	 */
	public void recordCreateTime(long createTime) {
		// Removes through the iterator so entries can be dropped while walking the map; every
		// entry with that create time is dropped.
		Iterator<DownloadInfo> it = downloads.values().iterator();
		while (it.hasNext()) {
			if (it.next().getCreateTime() == createTime) {
				it.remove();
			}
		}
	}

	/**
	 * Appends the page's "ids" array (sent with the first page: every offer id of the list) to oids.
	 */
	public static void collectOfferIds(String json, List<String> oids) {
		try {
			JSONArray ids = new JSONObject(json).optJSONArray("ids");
			// A page without ids leaves oids unchanged. A bad entry partway through stops the copy
			// but keeps the ids already added.
			for (int i = 0; ids != null && i < ids.length(); i++) {
				oids.add(ids.getString(i));
			}
		} catch (Exception e) {
			mLogger.logError(e);
		}
	}

	/**
	 * Calls each tracking URL in the array named key, on a background thread.
	 */
	public static void processTracking(String json, final String key) {
		final JSONArray urls;
		try {
			urls = new JSONObject(json).optJSONArray(key);
		} catch (Exception e) {
			mLogger.logError(e);
			return;
		}
		// With nothing to call, no thread is started.
		if (urls == null || urls.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// Each URL is tried once, in order, and a failing one is logged while the rest are
				// still called. Only the status is fetched; the body is never read.
				for (int i = 0; i < urls.length(); i++) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(urls.getString(i)).openConnection();
						conn.getResponseCode();
						conn.disconnect();
					} catch (Exception e) {
						mLogger.logError(e);
					}
				}
			}
		}.start();
	}
}
