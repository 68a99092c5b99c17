/*
 * Parses a UTF-8 byte array, such as an HttpUtil answer body, as one JSON object; text that is not
 * an object throws JSONException.
 */
package org.calnovia.score.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class Util {

	public static JSONObject Bytes2Json(byte[] data) throws JSONException {
		return new JSONObject(new String(data, StandardCharsets.UTF_8));
	}
}
