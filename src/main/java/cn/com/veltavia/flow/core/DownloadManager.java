/*
 * Every download task lives in one static map keyed by task id, which notifyCallback, taskInfo and
 * cancelAll all read. An instance ties that map to one offer page's web view for JavaScript
 * callbacks. context is static too, so each new instance replaces it for every user of the class.
 */
package cn.com.veltavia.flow.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.com.veltavia.flow.ShowOffer;
import cn.com.veltavia.flow.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告墙的下载队列：startTask 把任务交给 DownloadHandler（主线程）建立并启动，
 * 再回调页面的 JS 函数 callback(id, state)。
 */
public final class DownloadManager {
	static Context context;
	/**
	 * A ConcurrentHashMap lets taskInfo and cancelAll iterate without
	 * ConcurrentModificationException while tasks are being added.
	 */
	static Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<String, DownloadTask>();
	/** 页面已加载完（或已失败），LoadTimeoutWatcher 据此不再提示重新加载 */
	public static volatile boolean loadFinished;

	private ShowOffer offer;
	private DownloadHandler handler;

	/**
	 * Package-private; OfferManager builds one per offer page.
	 */
	DownloadManager(Context con, ShowOffer offer) {
		context = con;
		this.offer = offer;
		handler = new DownloadHandler(this);
	}

	/** data: id, downloadurl, olddownloadurl, callback, status（0 不启动） */
	void startTask(Bundle data) {
		// The bundle is only queued here, so right after this returns the task is not yet in
		// downloadTasks.
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** 任务 id 加旧地址的文件名，如 7 与 http://h/a/b.apk?x=1 得 7_b.apk */
	String buildFileName(String id, String oldUrl) {
		// A null old URL gives an empty name, so id 7 yields "7_"; the query is cut only after the
		// last slash.
		String name = oldUrl == null ? "" : oldUrl.substring(oldUrl.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		return id + "_" + (q < 0 ? name : name.substring(0, q));
	}

	void notifyCallback(String id, String callback) {
		DownloadTask task = downloadTasks.get(id);
		// An empty callback name or an id not in the map calls nothing.
		if (callback != null && callback.length() > 0 && task != null) {
			// Builds e.g. javascript:cb('7',1): the id is quoted as a string and the state goes in
			// as a number from -1 to 2.
			offer.getWebView().loadUrl("javascript:" + callback + "('" + id + "'," + task.state + ")");
		}
	}

	/** {"id":{"state":1,"progress":40},...}；没有任务时为空串 */
	String taskInfo() {
		if (downloadTasks.isEmpty())
			return "";
		JSONObject all = new JSONObject();
		try {
			for (Map.Entry<String, DownloadTask> e : downloadTasks.entrySet()) {
				all.put(e.getKey(), new JSONObject().put("state", e.getValue().state).put("progress",
						e.getValue().progress));
			}
		} catch (JSONException e) {
			// On a put failure the entries added so far are still returned.
			LogUtil.info("DownloadManager", e.toString());
		}
		return all.toString();
	}

	/**
	 * Cancelling only raises each task's flag, so a running thread stops at its next read.
	 * Clearing the map hides those tasks from callbacks and taskInfo at once.
	 */
	static void cancelAll() {
		for (DownloadTask task : downloadTasks.values()) {
			task.cancel();
		}
		downloadTasks.clear();
	}

	void printLog(String msg) {
		// Appends the current task JSON to every debug line.
		LogUtil.debug("DownloadManager", msg + taskInfo());
	}
}
