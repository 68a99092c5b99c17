/*
 * Defines the request for the current user's level. Its path is userController/ plus the inherited
 * mPhone, and its request name is getLevel.do.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetUserLevel extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "getLevel.do";

	public HttpGetUserLevel(Context cxt) {
		super(cxt);
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface+mPhone+"/";
	}
}
