/*
 * Builds the request for the cash-in records of the current phone number: getDoRequest names the
 * zfbinfo.do action, and getPersonalUrl returns a userController/ path holding the inherited
 * mPhone and a trailing slash.
 */
package cn.com.veltavia.http.cashin;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 获取兑现记录
 * 	功能描述：获取该号码下的兑现记录
 * 	请求参数： 手机号
 * */

public class HttpGetCashInRcd extends HttpBase {
	
	private static final String PersonalUrlSuffix = "zfbinfo.do";
	private static final String PersonalBaseUrlPerface = "userController/" ;
	
	public HttpGetCashInRcd(Context context) {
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
