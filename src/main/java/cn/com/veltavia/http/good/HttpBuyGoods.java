/*
 * Builds the request that buys one good for the current phone number, using the bonusOrder.do
 * action under orderController/ rather than the order.do action of HttpExchangeGood.
 */
package cn.com.veltavia.http.good;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 购买商品
 * 请求参数：        手机号码        
 * 				商品id	
 * */
public class HttpBuyGoods extends HttpBase {

	private int goodId;
	private static final String PersonalUrlSuffix = "bonusOrder.do";
	private static final String PersonalBaseUrlPerface = "orderController/" ;
	
	public HttpBuyGoods(Context context, int goodid) {
		super(context);
		goodId = goodid;
	}
	
	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		// The path is orderController/{mPhone}/{goodId}/, with goodId fixed at construction.
		return PersonalBaseUrlPerface + mPhone + "/" + goodId + "/";
	}

}
