/*
 * Turns offer JSON into OfferStats objects, reading only the name field. Both public parse paths
 * share the private parse, so in either one a missing name becomes an empty string.
 */
package cn.dm.android.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of the wall, parsed from an offer page or an offer record.
 */
public class OfferStats {

	private String name;

	public String getName() {
		return name;
	}

	/**
	 * 解析一页的offers数组；无法解析时为空列表
	 */
	public static List<OfferStats> parseOffers(String s) {
		List<OfferStats> offers = new ArrayList<OfferStats>();
		try {
			// A failure partway keeps the offers parsed before it; for example, a page whose third
			// entry is not an object yields two offers.
			JSONArray array = new JSONObject(s).getJSONArray("offers");
			for (int i = 0; i < array.length(); i++) {
				offers.add(parse(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return offers;
	}

	/**
	 * 解析单条记录；无法解析时返回null
	 */
	public static OfferStats parseRecord(String s) {
		try {
			return parse(new JSONObject(s));
		} catch (Exception e) {
			return null;
		}
	}

	private static OfferStats parse(JSONObject o) {
		OfferStats offer = new OfferStats();
		offer.name = o.optString("name");
		return offer;
	}
}
