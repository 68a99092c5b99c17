/*
 * Defines the request for the current user's account information. Its path is userController/ plus
 * the inherited mPhone, and its request name is getAccountInfo.do.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetUserAccount extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "getAccountInfo.do";

	public HttpGetUserAccount(Context cxt) {
		super(cxt);
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + mPhone + "/";
	}
}
