/*
 * Builds the request for the first N goods, always with gettopngoods.do and the count after the
 * phone: top 3 gives goodController/{mPhone}/3/; unlike HttpGetGoods, zero is not turned into all
 * goods.
 */
package cn.com.veltavia.http.good;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 功能描述: 下载前N个商品信息
 * 请求参数：        手机号码            数字num
 * */
public class HttpGetTopGoods extends HttpBase {

	private int mTop;
	private static final String PersonalUrlSuffix = "gettopngoods.do";
	private static final String PersonalBaseUrlPerface = "goodController/" ;
	
	public HttpGetTopGoods(Context context, int top) {
		super(context);
		mTop = top;
	}
	
	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + mPhone + "/" + mTop + "/";
	}

}
