/*
 * Builds the request for gift income records of the current phone number, returning the
 * giveinfo.do action and a userController/ path made of mPhone followed by a slash.
 */
package cn.com.veltavia.http.income;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 赠予收益
 * 	功能描述:    下载赠予收益
 * 	请求参数：    手机号  
 * */

public class HttpGetGiveRecord extends HttpBase {
	
	private static final String UrlSuffix = "giveinfo.do";
	private static final String BaseUrlPerface = "userController/" ;
	
	public HttpGetGiveRecord(Context context) {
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
