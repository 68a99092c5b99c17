/*
 * Makes a blocking HTTP GET with 15-second connect and read timeouts and reads a 200 body fully
 * into memory as UTF-8 text. Each request is logged through DebugLogger with its URL,
 * RequestStatistics label and status code. Any exception, such as a timeout or a malformed URL, is
 * logged and turned into null, so callers see every failure only as null.
 */
package com.selmero.common.http;

import android.content.Context;

import com.selmero.common.log.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests to the ad service.
 */
public class HttpClient {

	private static final String TAG = "DiyOfferWall";

	/** The body as UTF-8 text, or null when the request fails or answers other than 200. */
	public static String get(Context context, String url, RequestStatistics statistics) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getResponseCode sends the request and blocks until the status line arrives or a
			// timeout fires.
			int code = conn.getResponseCode();
			DebugLogger.log(TAG, "GET %s [%s] -> %d", new Object[]{url, statistics, Integer.valueOf(code)});
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			DebugLogger.log(TAG, "GET %s [%s] failed: %s", new Object[]{url, statistics, e});
			return null;
		} finally {
			// This runs on every path, including the early return for a non-200 code.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
