/*
 * Defines the request for the current user's profile. Unlike its neighbours, it extends
 * HttpBaseEn. Its path holds the inherited mPhone, and its request name is getUser.do.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBaseEn;

public class HttpGetUserInfo extends HttpBaseEn {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "getUser.do";

	public HttpGetUserInfo(Context cxt) {
		super(cxt);
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface+mPhone+"/";
	}

}
