/*
 * Builds the request for purchase records, either all of them or a given number; the constructor
 * used sets isAll, and both overrides read that flag to pick the action and the path together.
 */
package cn.com.veltavia.http.good;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 下载购买记录
 * 请求参数：        手机号码
 * 				条数       可选，没有是下载所有信息
 * */
public class HttpGetBuyRecords extends HttpBase {

	private int mTop = 0;
	private boolean isAll = false;
	private static final String PersonalUrlSuffix_all = "getallbonusorders.do";
	private static final String PersonalUrlSuffix_n = "getnbonusorders.do";
	
	private static final String PersonalBaseUrlPerface = "orderController/" ;
	
	public HttpGetBuyRecords(Context context) {
		super(context);
		isAll = true;
	}
	
	public HttpGetBuyRecords(Context context, int top) {
		super(context);
		mTop = top;
		isAll = false;
	}
	
	@Override
	protected String getDoRequest() {
		return isAll ? PersonalUrlSuffix_all : PersonalUrlSuffix_n;
	}

	@Override
	protected String getPersonalUrl() {
		// With top 5 the path is orderController/{mPhone}/5/ under getnbonusorders.do; top 0
		// passed to the second constructor still takes this branch.
		return isAll ? PersonalBaseUrlPerface + mPhone + "/" : PersonalBaseUrlPerface + mPhone + "/" + mTop + "/";
	}

}
