/*
 * Builds the request that assigns a delivery address to a good, sending the goodAddress.do action
 * with the phone, address id and good id in the path.
 */
package cn.com.veltavia.http.good;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

/**
 * 商品下发地址
 * 	请求参数：    	手机号码
 * 				地址id		addressId
 * 				商品id		goodid
 * */
public class HttpGoodBindAddress extends HttpBase {

	private int mGoodId;
	private int mAddressId;
	
	private static final String PersonalUrlSuffix = "goodAddress.do";
	private static final String PersonalBaseUrlPerface = "addressController/" ;
	
	public HttpGoodBindAddress(Context context,int goodid, int addressId) {
		super(context);
		mGoodId = goodid;
		mAddressId = addressId;
	}
	
	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		// The address id comes before the good id, the reverse of the constructor's argument
		// order: goodid 4 and addressId 9 give addressController/{mPhone}/9/4/.
		return PersonalBaseUrlPerface + mPhone + "/" + mAddressId + "/" + mGoodId + "/";
	}

}
