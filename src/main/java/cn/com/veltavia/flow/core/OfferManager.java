/*
 * Bridge behind the offer-wall page. requestOffers fetches the offer list, caches it in the
 * database and remembers each offer by id. startTask later looks an offer up there and either
 * launches it or hands a bundle to DownloadManager, so requestOffers must come first. The context
 * and main-thread handler are static, so the static helpers use whatever context the latest
 * constructor or release left. UI work is always posted to the main looper, so these methods can
 * be called from any thread.
 */
package cn.com.veltavia.flow.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.com.veltavia.flow.ShowOffer;
import cn.com.veltavia.flow.database.DatabaseManager;
import cn.com.veltavia.flow.device.DeviceInfo;
import cn.com.veltavia.flow.manager.SstLogManager;
import cn.com.veltavia.flow.notice.AnimatedToast;
import cn.com.veltavia.flow.util.Constant;
import cn.com.veltavia.flow.util.DateFormatter;
import cn.com.veltavia.flow.util.DebugHelper;
import cn.com.veltavia.flow.util.LogUtil;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告墙页面通过 JS 桥（JFQ）要做的事。
 * 广告墙服务（DebugHelper.apiurl）：POST offers 与 offerlist，请求体是页面给的参数，
 * 回复是广告 JSON 数组 [{"id":1,"packageName":"...","downloadUrl":"..."},...]，原样交给页面；
 * POST apilog 回复状态文本；POST sstlog（SstLogManager）。
 * 页面第一次取广告（requestOffers）后即算加载完：关闭等待框，不再提示重新加载。
 */
public final class OfferManager {
	/**
	 * Replaced by every constructor and by release(Context, int), which swaps in the application
	 * context.
	 */
	private static Context context;
	private static Handler handler = new Handler(Looper.getMainLooper());

	private ShowOffer showOffer;
	private DownloadManager downloadManager;
	/** 最近一次取到的广告，按 id */
	private Map<Integer, JSONObject> offers = new HashMap<Integer, JSONObject>();

	public OfferManager(Context con, ShowOffer showOffer) {
		context = con;
		this.showOffer = showOffer;
		// Reset so a new page starts as not loaded until its first requestOffers.
		DownloadManager.loadFinished = false;
		// The database is set up with the application context before requestOffers reads or writes
		// its cache.
		DatabaseManager.getInstance().init(con.getApplicationContext());
		downloadManager = new DownloadManager(con, showOffer);
	}

	/** 页面已加载完或加载失败：关闭等待框 */
	public void finishLoading() {
		// Set before posting, so the flag is true before the wait dialog actually closes.
		DownloadManager.loadFinished = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				showOffer.cancelWait();
			}
		});
	}

	/** 重新加载广告墙页面 */
	public void refreshOffers() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				showOffer.getWebView().reload();
			}
		});
	}

	/** 已安装则打开，否则下载安装包；params 可带 {"callback":"js函数名"} */
	public void startTask(int taskId, String params) {
		// Offers accumulate across requestOffers calls and are never cleared. An id never fetched
		// only logs and returns.
		JSONObject offer = offers.get(taskId);
		if (offer == null) {
			LogUtil.info("OfferManager", "no offer " + taskId);
			return;
		}
		// An installed app is launched instead of downloaded, and no callback is sent for it.
		if (openApp(offer.optString("packageName"))) {
			return;
		}
		String url = offer.optString("downloadUrl");
		Bundle data = new Bundle();
		data.putString("id", String.valueOf(taskId));
		data.putString("downloadurl", url);
		// The same URL fills both the current and the old download key.
		data.putString("olddownloadurl", url);
		try {
			// With unparsable params the callback key is left unset rather than empty.
			data.putString("callback", params == null || params.length() == 0 ? "" : new JSONObject(params)
					.optString("callback"));
		} catch (JSONException e) {
			LogUtil.info("OfferManager", "bad task params " + params);
		}
		// Status 1 only when external storage is mounted, so without it the task is handed over
		// but not started.
		data.putInt("status", Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0);
		downloadManager.startTask(data);
	}

	/** 记入 SST 日志 */
	public void recordEvent(String category, String action, String label) {
		try {
			// One JSON event per call, e.g.
			// {"category":"wall","action":"click","label":"7","at":…}, with the time from
			// DateFormatter.
			SstLogManager.send(new JSONObject().put("category", category).put("action", action).put("label", label)
					.put("at", DateFormatter.format(new Date())).toString());
		} catch (JSONException e) {
			LogUtil.info("OfferManager", e.toString());
		}
	}

	public String getTaskInfo() {
		return downloadManager.taskInfo();
	}

	/** 设备信息，加上该包是否已安装及其版本 */
	public String getAppInfo(String packageName) {
		try {
			// DeviceInfo is turned into JSON with Gson and reparsed so package fields can be
			// added. Any JSONException returns "".
			JSONObject info = new JSONObject(new Gson().toJson(DeviceInfo.getInstance(context)));
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
				info.put("installed", true);
				info.put("installedVersionCode", pi.versionCode);
				info.put("installedVersionName", pi.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				info.put("installed", false);
			}
			return info.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/** 用户自己装的应用的包名，JSON 数组 */
	public String getInstalledList() {
		JSONArray list = new JSONArray();
		for (PackageInfo pi : context.getPackageManager().getInstalledPackages(0)) {
			// Keeps packages without the system flag, plus any with no ApplicationInfo. Updated
			// system apps still carry FLAG_SYSTEM, so they are left out.
			if (pi.applicationInfo == null || (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				list.put(pi.packageName);
			}
		}
		return list.toString();
	}

	/** 安装包是否已下载到本地 */
	public boolean isDownloaded(String id, String downloadUrl, String isdirect, String pkg) {
		// Uses the same name rule as DownloadManager, under Constant.StorageLocation, so it
		// matches the file a task with this id and URL writes.
		return new File(Constant.StorageLocation, downloadManager.buildFileName(id, downloadUrl)).exists();
	}

	/** 向广告墙服务要广告；服务不通时给上次缓存的 */
	public String requestOffers(String paramJson) {
		// A live body is kept, cached with the current millis as its stamp, and returned as is
		// even if it does not parse.
		String body = post("offers", paramJson);
		if (body != null) {
			keepOffers(body);
			DatabaseManager.getInstance().updateCachedRecord(body, Long.toString(new Date().getTime()));
		} else {
			// Index 1 of the cached record is used as the body.
			body = DatabaseManager.getInstance().getCachedRecord()[1];
			// A missing cache, or one not starting with "[", becomes "", which keepOffers logs as
			// not a list.
			if (body == null || !body.startsWith("[")) {
				body = "";
			}
			keepOffers(body);
		}
		// Any first answer, live or cached or empty, counts as loaded.
		finishLoading();
		return body;
	}

	private void keepOffers(String body) {
		try {
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				JSONObject offer = array.getJSONObject(i);
				// Later duplicates of an id replace earlier ones. getInt throws on an offer
				// without a numeric id, which skips every offer after it.
				offers.put(offer.getInt("id"), offer);
			}
		} catch (JSONException e) {
			LogUtil.info("OfferManager", "offers are not a list");
		}
	}

	public void cancelTasks() {
		DownloadManager.cancelAll();
	}

	public void release() {
		// Uses the static context, so this drops whichever Activity the latest instance held.
		release(context, 0);
	}

	public static boolean isAppOpen(String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Null when no process info is available, which reads as not open.
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
				// Matches by process name and only in the foreground, so an app running in the
				// background returns false.
				if (p.processName.equals(packageName)
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean openApp(String packageName) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static String sendApiLog(String apiLog) {
		String status = post("apilog", apiLog);
		// A network failure or non-2xx reply is reported as the text "error".
		return status == null ? "error" : status;
	}

	/** "标签|数值" 显示为小字标签加大字数值；没有 | 时整条作数值 */
	public static void showToast(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int i = message.indexOf('|');
				// E.g. "Bonus|+10" shows label "Bonus" and value "+10". Without '|', i is -1, so
				// the label is "" and substring(0) keeps the whole message.
				new AnimatedToast(context, i < 0 ? "" : message.substring(0, i), message.substring(i + 1), 0).show();
			}
		});
	}

	public static String getOfferList(String receiveParam) {
		String body = post("offerlist", receiveParam);
		return body == null ? "" : body;
	}

	/** 取消下载，不再持有页面的 Activity */
	public static void release(Context con, int code) {
		LogUtil.debug("OfferManager", "release " + code);
		DownloadManager.cancelAll();
		// Only the application context is kept afterwards, so the page's Activity can be collected
		// while the static helpers still work.
		context = con.getApplicationContext();
	}

	/** POST 到广告墙服务，返回回复正文；不是 2xx 或网络错误时返回 null */
	public static String post(String path, String body) {
		try {
			// The path is appended directly to apiurl, with both timeouts at 10 s.
			HttpURLConnection conn = (HttpURLConnection) new URL(DebugHelper.apiurl + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write((body == null ? "" : body).getBytes("UTF-8"));
			out.close();
			// Integer division keeps the hundreds digit, e.g. 204 passes while 304 or 404 return
			// null.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the reply declares.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.info("OfferManager", "post " + path + " failed: " + e);
			return null;
		}
	}
}
