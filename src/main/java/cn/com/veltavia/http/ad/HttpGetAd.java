/*
 * Builds the URL that fetches all ads for the current user, "adController/" + phone number + "/"
 * followed by "getAllAdcoms.do", and sends it through the base class request methods.
 */
package cn.com.veltavia.http.ad;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetAd extends HttpBase {

	private static final String PersonalBaseUrlPerface = "adController/";
	
	private static final String PersonalUrlSuffix = "getAllAdcoms.do";
	
	public HttpGetAd(Context context) {
		super(context);
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + mPhone + "/";
	}
}
