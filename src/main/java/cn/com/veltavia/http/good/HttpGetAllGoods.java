/*
 * Builds the request for the state of all goods, sending getallgoods.do under goodController/ with
 * only mPhone in the path; HttpGetGoods with num 0 produces the same request.
 */
package cn.com.veltavia.http.good;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 功能描述: 获取所有商品状态
 * 请求参数：        手机号
 * */

public class HttpGetAllGoods extends HttpBase {

	private static final String PersonalUrlSuffix = "getallgoods.do";
	private static final String PersonalBaseUrlPerface = "goodController/" ;
	
	public HttpGetAllGoods(Context context) {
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
