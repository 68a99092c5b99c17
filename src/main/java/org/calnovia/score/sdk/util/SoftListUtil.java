/*
 * Reads the pending soft list through a helper that is closed right after the read, and turns
 * items into URL-encoded JSON text.
 */
package org.calnovia.score.sdk.util;

import android.content.Context;
import android.net.Uri;

import org.calnovia.score.sdk.db.SoftListDatabase;
import org.calnovia.score.sdk.widget.SoftItem;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public final class SoftListUtil {

	/**
	 * The installed apps waiting to be reported.
	 */
	public static List<SoftItem> getSoftList(Context context) {
		SoftListDatabase db = new SoftListDatabase(context);
		List<SoftItem> items = SoftListDatabase.getSoftListItems(db);
		db.close();
		return items;
	}

	/**
	 * The items as a URL-encoded JSON array of {"package", "name"}, or null when there are none.
	 */
	public static String toSoftListString(List list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (Object o : list) {
				// The list is raw, so an element that is not a SoftItem throws here; the catch
				// logs it and the array built so far is still encoded and returned.
				SoftItem item = (SoftItem) o;
				// JSONObject.put with a null value removes the key, so an item with a null name
				// has no entry for it.
				array.put(new JSONObject().put("package", item.packageName).put("name", item.appName));
			}
		} catch (Exception e) {
			Logger.log("[ERR]", "toSoftListString: " + e);
		}
		return Uri.encode(array.toString());
	}
}
