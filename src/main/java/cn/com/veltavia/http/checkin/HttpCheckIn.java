/*
 * Builds the check-in request for the current phone number, returning the sign.do action and a
 * userController/ path made of the inherited mPhone followed by a slash.
 */
package cn.com.veltavia.http.checkin;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 签到
 * 	请求参数：      手机号
 * */

public class HttpCheckIn extends HttpBase {
	
	private static final String PersonalUrlSuffix = "sign.do";
	private static final String PersonalBaseUrlPerface = "userController/" ;
	
	public HttpCheckIn(Context context) {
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
