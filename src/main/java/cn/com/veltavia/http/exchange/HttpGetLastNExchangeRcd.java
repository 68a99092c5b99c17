/*
 * Builds the request for a given number of recent exchange records, sending the getnorders.do
 * action with the count placed after the phone in the path.
 */
package cn.com.veltavia.http.exchange;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 获取N条兑换记录
 * 请求参数：        手机号码
 * 				number（查询的个数）	
 * */
public class HttpGetLastNExchangeRcd extends HttpBase {
	
	private int mLast;
	private static final String PersonalUrlSuffix = "getnorders.do";
	private static final String PersonalBaseUrlPerface = "orderController/" ;
	
	public HttpGetLastNExchangeRcd(Context context, int last) {
		super(context);
		mLast = last;
	}
	
	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		// For last = 5 this yields orderController/{mPhone}/5/.
		return PersonalBaseUrlPerface + mPhone + "/" + mLast + "/";
	}

}
