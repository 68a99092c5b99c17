/*
 * Wraps org.json so that a failed request flows through to the caller's default without checks in
 * between. A failed request gives null text, which parse turns into a null object, and every
 * getter then answers its default.
 */
package com.selmero.common.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad service's JSON answers. Each getter answers its default when the object is null or
 * the key is missing.
 */
public class JsonUtils {

	/** The object, or null when the text is null or not a JSON object. */
	public static JSONObject parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		// optInt also converts numeric strings; a value that is not a number answers the default.
		return json == null ? defaultValue : json.optInt(key, defaultValue);
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		// isNull is true both for a missing key and for a JSON null, so a JSON null answers the
		// default rather than a converted value.
		if (json == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}

	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
		// optJSONObject answers null for a missing key or for a value of another type, and both
		// cases become the default.
		JSONObject value = json == null ? null : json.optJSONObject(key);
		return value == null ? defaultValue : value;
	}

	public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
		JSONArray value = json == null ? null : json.optJSONArray(key);
		return value == null ? defaultValue : value;
	}
}
