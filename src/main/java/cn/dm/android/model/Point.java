/*
 * Reads the user's point balance from the service's JSON answer.
 */
package cn.dm.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's point balance as the ad service reports it.
 */
public class Point {

	private int point;

	public int getPoint() {
		return point;
	}

	/**
	 * 解析积分；没有point字段时返回null
	 */
	public static Point parser(String s) {
		try {
			JSONObject o = new JSONObject(s);
			if (!o.has("point")) {
				return null;
			}
			Point p = new Point();
			// getInt also accepts a numeric string such as "12"; a point value that is not a
			// number ends in the catch and returns null.
			p.point = o.getInt("point");
			return p;
		} catch (JSONException e) {
			return null;
		}
	}
}
