/*
 * Defines the request for the current user's latest turntable records. Its path comes from the
 * inherited mPhone and the count given at construction, and its request name is getnrolls.do.
 */
package cn.com.veltavia.http.turntable;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetLastNLuckJoyRcd extends HttpBase {

	private static final String PersonalBaseUrlPerface = "rollController/";
	private static final String PersonalUrlSuffix = "getnrolls.do";

	public HttpGetLastNLuckJoyRcd(Context cxt, int last) {
		super(cxt);
		mLast = last;
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	/**
	 * With mLast 5, the path is rollController/, then mPhone, then /5/.
	 */
	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + mPhone + "/" + mLast + "/";
	}

	private int mLast;
}
