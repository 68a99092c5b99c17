/*
 * Requests avawall.do under the fixed wallController/ prefix, and no user or argument enters the
 * path, so every instance builds the same URL pieces.
 */
package cn.com.veltavia.http.integralwall;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetIntegralwall extends HttpBase {

	private static final String PersonalBaseUrlPerface = "wallController/";
	private static final String PersonalUrlSuffix = "avawall.do";
	public HttpGetIntegralwall(Context context) {
		super(context);

	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface;
	}

}
