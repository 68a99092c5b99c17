/*
 * Builds the request for goods information, where num picks all goods or the first num goods; both
 * overrides test num == 0, so the action and the path always agree.
 */
package cn.com.veltavia.http.good;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 功能描述: 下载商品信息
 * 请求参数：        手机号码            数字num（为0时下载所有商品）
 * */
public class HttpGetGoods extends HttpBase {

	private static final String BaseUrlPerface = "goodController/" ;
	
	private static final String allUrlSuffix = "getallgoods.do";
	private static final String OpnUrlSuffix = "gettopngoods.do";
	
	private int num = 0;
	
	public HttpGetGoods(Context context) {
		super(context);
	}
	
	public HttpGetGoods(Context context, int num) {
		super(context);
		this.num = num;
	}
	
	@Override
	protected String getDoRequest() {
		return num == 0 ? allUrlSuffix : OpnUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		// For num 10 this gives goodController/{mPhone}/10/ with gettopngoods.do; any nonzero num,
		// negative included, takes this branch.
		return num == 0 ? BaseUrlPerface + mPhone + "/" : BaseUrlPerface + mPhone + "/" + num + "/";
	}

}
