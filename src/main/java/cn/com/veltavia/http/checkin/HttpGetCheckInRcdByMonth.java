/*
 * Builds the request for the check-in records of a chosen month, using the same getsign.do action
 * as the current-month request but adding the year and month to the path.
 */
package cn.com.veltavia.http.checkin;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 下载签到记录信息（指定月份）
 * 	请求参数：     
 * 		手机号
 * 		mYear（年）
 * 		mMonth（月）
 * */

public class HttpGetCheckInRcdByMonth extends HttpBase{
	
	private int mYear;
	private int mMonth;
	private static final String PersonalUrlSuffix = "getsign.do";
	private static final String PersonalBaseUrlPerface = "userController/" ;
	
	public HttpGetCheckInRcdByMonth(Context context, int year, int month) {
		super(context);
		mYear = year;
		mMonth = month;
	}
	
	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		// Year and month are appended as plain decimal ints after the phone, so month 3 becomes
		// "3" with no leading zero.
		return PersonalBaseUrlPerface + mPhone + "/" + mYear + "/" + mMonth + "/";
	}

}
