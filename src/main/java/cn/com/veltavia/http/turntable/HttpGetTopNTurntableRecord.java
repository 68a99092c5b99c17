/*
 * Defines the request for the top turntable rewards, with request name showReward.do. Its path
 * carries only the count given at construction.
 */
package cn.com.veltavia.http.turntable;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetTopNTurntableRecord extends HttpBase {

	private static final String PersonalBaseUrlPerface = "rollController/";
	private static final String PersonalUrlSuffix = "showReward.do";

	public HttpGetTopNTurntableRecord(Context cxt, int num) {
		super(cxt);
		mTop = num;
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		// mPhone is left out here, so with mTop 10 the path is rollController/10/ for any user.
		return PersonalBaseUrlPerface + mTop + "/";
	}

	private int mTop;
}
