/*
 * Builds the request for the current month's check-in records; it shares the getsign.do action
 * with HttpGetCheckInRcdByMonth but sends only userController/{mPhone}/, with no year or month
 * segments.
 */
package cn.com.veltavia.http.checkin;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 下载签到记录信息（当前月份）
 * 	请求参数：     手机号
 * */

public class HttpGetCheckInRcdCurrentMonth extends HttpBase{
	
	private static final String PersonalUrlSuffix = "getsign.do";
	private static final String PersonalBaseUrlPerface = "userController/";
	
	public HttpGetCheckInRcdCurrentMonth(Context context) {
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
