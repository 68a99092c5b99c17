/*
 * Defines the roll request on one turntable. Its request name is roll.do, and its path holds the
 * inherited mPhone and the table id passed to the constructor.
 */
package cn.com.veltavia.http.turntable;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetLuckJoy extends HttpBase {

	private static final String PersonalBaseUrlPerface = "rollController/";
	private static final String PersonalUrlSuffix = "roll.do";

	public HttpGetLuckJoy(Context cxt, int id) {
		super(cxt);
		mTableId = id;
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		// With mTableId 12, the path ends in mPhone followed by /12/.
		return PersonalBaseUrlPerface + mPhone + "/" + mTableId + "/";
	}

	private int mTableId;
}
