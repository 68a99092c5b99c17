/*
 * Defines the request that fetches the turntable for the current user. Its path is rollController/
 * plus the inherited mPhone, and its request name is gettable.do.
 */
package cn.com.veltavia.http.turntable;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetTurntable extends HttpBase {

	private static final String PersonalBaseUrlPerface = "rollController/";
	private static final String PersonalUrlSuffix = "gettable.do";

	public HttpGetTurntable(Context cxt) {
		super(cxt);
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + mPhone + "/";
	}
}
