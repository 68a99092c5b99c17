/*
 * Defines the request for the full list of levels. It uses userController/ and getAllLevels.do,
 * and leaves any user id out of the path.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetAllLevel extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "getAllLevels.do";

	public HttpGetAllLevel(Context cxt) {
		super(cxt);
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface;
	}
}
