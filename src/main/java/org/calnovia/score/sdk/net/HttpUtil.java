/*
 * Sends postData as a UTF-8 form body with 15-second connect and read timeouts and returns the
 * whole response body. Any status outside 200 to 299, and any exception from a malformed URL to a
 * timeout, is logged and becomes null, so callers see a single failure value.
 */
package org.calnovia.score.sdk.net;

import android.content.Context;

import org.calnovia.score.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Form POSTs to the score service; the answer body, or null when the request fails or is refused.
 */
public final class HttpUtil {

	/**
	 * The init call; it is the same POST as post.
	 */
	public static byte[] request(Context context, String url, String postData) {
		return post(context, url, postData);
	}

	public static byte[] post(Context context, String url, String postData) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(postData.getBytes(StandardCharsets.UTF_8));
			out.close();
			// Integer division groups statuses by hundreds: 204 gives 2 and passes, 302 gives 3
			// and returns null. A 2xx answer with an empty body yields an empty array, not null.
			if (conn.getResponseCode() / 100 != 2) {
				Logger.log("[ERR]", "post: " + url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toByteArray();
		} catch (Exception e) {
			Logger.log("[ERR]", "post: " + e);
			return null;
		}
	}
}
