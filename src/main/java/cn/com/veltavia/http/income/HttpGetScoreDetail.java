/*
 * Builds the request for balance details of the current phone number, using the
 * getNewScoreDetails.do action and a userController/ path that holds only the inherited mPhone.
 */
package cn.com.veltavia.http.income;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 	获取余额明细
 * 	功能描述:    下载余额明细
 * 	请求参数：    手机号  
 * */

public class HttpGetScoreDetail extends HttpBase {
	
	private static final String UrlSuffix = "getNewScoreDetails.do";
	private static final String BaseUrlPerface = "userController/" ;
	
	public HttpGetScoreDetail(Context context) {
		super(context);
	}
	
	@Override
	protected String getDoRequest() {
		return UrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		return BaseUrlPerface + mPhone + "/";
	}

}
