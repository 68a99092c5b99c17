/*
 * Builds the request for every exchange record of the current phone number, via the
 * getallorders.do action and an orderController/ path carrying only mPhone;
 * HttpGetLastNExchangeRcd asks for a count instead.
 */
package cn.com.veltavia.http.exchange;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 功能描述: 获取兑换记录
 * 请求参数：        手机号
 * */

public class HttpGetAllExchangeRcd extends HttpBase {

	private static final String PersonalUrlSuffix = "getallorders.do";
	private static final String PersonalBaseUrlPerface = "orderController/" ;
	
	public HttpGetAllExchangeRcd(Context context) {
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
