/*
 * Builds a Config from the service's JSON text and keeps the raw text as well. A missing page_size
 * means 10, and a missing report_url means an empty string.
 */
package cn.dm.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad service's config answer: report URL and page size.
 */
public class Config {

	private String json;
	private String reportUrl;
	private int pageSize;

	public String getJson() {
		return json;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 解析配置；不是JSON或页大小无效时返回null
	 */
	public static Config parse(String s) {
		try {
			JSONObject o = new JSONObject(s);
			Config config = new Config();
			config.json = s;
			config.reportUrl = o.optString("report_url");
			config.pageSize = o.optInt("page_size", 10);
			// For example, page_size 0 or -5 rejects the whole config, while 20 is kept.
			return config.pageSize > 0 ? config : null;
		} catch (JSONException e) {
			return null;
		}
	}
}
