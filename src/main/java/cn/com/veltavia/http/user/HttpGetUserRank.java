/*
 * Defines the request for the user ranking, with request name userrank.do. Its path carries no
 * mPhone, so it is the same for every caller.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetUserRank extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "userrank.do";

	public HttpGetUserRank(Context cxt) {
		super(cxt);
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface;
	}
}
