/*
 * Builds the request for income records of the current phone number, naming the
 * getMonthlyBenefit.do action and a userController/ path that carries only mPhone.
 */
package cn.com.veltavia.http.income;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 获取收益记录
 * 	请求参数：    手机号  
 * */

public class HttpIncomeRecord extends HttpBase {
	
	private static final String UrlSuffix = "getMonthlyBenefit.do";
	private static final String BaseUrlPerface = "userController/" ;
	
	public HttpIncomeRecord(Context context) {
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
