/*
 * Sends ad-service requests, each on a new thread. Every public method picks an end point from
 * ApiUrls and adds its own query pairs, and request puts the user and publisher ids from
 * NetSettings in front of them. The response body is read whole as UTF-8, from the error stream
 * when the status is 400 or more. deliver then posts the result to the main thread, so callbacks
 * always run there: a 2xx status gives onSuccess with the body wrapped in TaskInfo, and any other
 * outcome gives onError.
 */
package cn.dm.android.data.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.dm.android.data.listener.RequestCallback;
import cn.dm.android.data.net.ApiUrls;
import cn.dm.android.data.net.NetSettings;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.TaskInfo;
import cn.dm.android.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each ad-service request on its own thread as a GET carrying the user and publisher ids,
 * and answers on the main thread: a 2xx body as TaskInfo, anything else as ErrorInfo.
 */
public class DataController {

	private Context mContext;
	/**
	 * Bound to the main looper, whichever thread the controller was created on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Logger mLogger = new Logger(DataController.class.getSimpleName());

	public DataController(Context context) {
		mContext = context;
	}

	public void requestConfig(RequestCallback callback) {
		request(ApiUrls.CONFIG_URL, "", callback);
	}

	public void requestPoints(RequestCallback callback) {
		request(ApiUrls.POINTS_URL, "", callback);
	}

	public void consumePoints(int point, RequestCallback callback) {
		request(ApiUrls.CONSUME_URL, "&point=" + point, callback);
	}

	public void requestOffers(String ids, RequestCallback callback) {
		request(ApiUrls.LIST_URL, "&ids=" + Uri.encode(ids), callback);
	}

	public void requestSecondOffers(String ids, RequestCallback callback) {
		request(ApiUrls.REOPEN_URL, "&ids=" + Uri.encode(ids), callback);
	}

	public void requestOfferRecord(String id, RequestCallback callback) {
		request(ApiUrls.FINISHED_URL, "&id=" + Uri.encode(id), callback);
	}

	/**
	 * Fire and forget: with no callback the response is read and then dropped.
	 */
	public void report(String url, String type, String data) {
		request(url, "&type=" + Uri.encode(type) + "&data=" + Uri.encode(data), null);
	}

	private void request(final String url, final String params, final RequestCallback callback) {
		new Thread() {
			@Override
			public void run() {
				// Stays -1 when the connection throws before a status arrives, and deliver treats
				// that as an error.
				int code = -1;
				String body = null;
				try {
					// params must start with '&' because the query already begins with uid. Each
					// value is encoded, so ids "a,b" go out as ids=a%2Cb.
					HttpURLConnection conn = (HttpURLConnection) new URL(url + "?uid="
							+ Uri.encode(NetSettings.getUserId()) + "&pid="
							+ Uri.encode(NetSettings.getPublisherId()) + params).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					code = conn.getResponseCode();
					// getInputStream throws on 4xx and 5xx statuses, so the error stream is read
					// for those instead; it can be null when there is no body.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
						in.close();
						body = out.toString("UTF-8");
					}
					conn.disconnect();
				} catch (Exception e) {
					mLogger.logError(e);
				}
				if (callback != null) {
					deliver(callback, code, body);
				}
			}
		}.start();
	}

	private void deliver(final RequestCallback callback, final int code, final String body) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Any status from 200 to 299 counts as success, even with a null body; the -1 from
				// a failed connection falls through to onError.
				if (code >= 200 && code < 300) {
					callback.onSuccess(new TaskInfo(body));
				} else {
					ErrorInfo info = ErrorInfo.parser(body);
					// When parser gives null, the status code becomes the error code, for example
					// "-1" for a connection that failed.
					callback.onError(info != null ? info : new ErrorInfo(String.valueOf(code), "network error"));
				}
			}
		});
	}
}
