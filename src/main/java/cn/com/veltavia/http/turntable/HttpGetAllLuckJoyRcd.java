/*
 * Defines the request for all turntable records of the current user. Its path is rollController/
 * plus the inherited mPhone and a slash, and its request name is getallrolls.do.
 */
package cn.com.veltavia.http.turntable;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetAllLuckJoyRcd extends HttpBase {

	private static final String PersonalBaseUrlPerface = "rollController/";
	private static final String PersonalUrlSuffix = "getallrolls.do";

	public HttpGetAllLuckJoyRcd(Context cxt) {
		super(cxt);
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + mPhone + "/";
	}
}
