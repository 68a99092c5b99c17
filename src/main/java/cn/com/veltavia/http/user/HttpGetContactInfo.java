/*
 * Defines the request for contact information. Its path is only userController/ with request name
 * contactus.do, so it is the same for every user.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetContactInfo extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "contactus.do";

	public HttpGetContactInfo(Context cxt) {
		super(cxt);
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface;
	}
}
