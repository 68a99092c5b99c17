/*
 * Builds the request that exchanges one good for the current phone number, sending the order.do
 * action with the path orderController/{mPhone}/{good id}/.
 */
package cn.com.veltavia.http.exchange;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 兑换商品
 * 请求参数：        手机号码        
 * 				商品id	
 * */
public class HttpExchangeGood extends HttpBase {
	
	private int mGoodId;
	private static final String PersonalUrlSuffix = "order.do";
	private static final String PersonalBaseUrlPerface = "orderController/" ;
	
	public HttpExchangeGood(Context context, int goodid) {
		super(context);
		mGoodId = goodid;
	}
	
	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + mPhone + "/" + mGoodId + "/";
	}

}
