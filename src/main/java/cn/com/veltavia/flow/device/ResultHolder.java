/*
 * Holds an integer result code and a JSON array of items, set and read through plain accessors.
 */
package cn.com.veltavia.flow.device;

import org.json.JSONArray;

public final class ResultHolder {

	private int code;
	private JSONArray items;

	public final int getCode() {
		return code;
	}
	public final void setCode(int code) {
		this.code = code;
	}

	public final void setItems(JSONArray items) {
		this.items = items;
	}

	public final JSONArray getItems() {
		return items;
	}
	
}
