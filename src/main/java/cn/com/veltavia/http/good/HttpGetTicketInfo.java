/*
 * Builds the request for the details of one voucher, putting a DeviceTokenManager token made from
 * the phone and voucher id in the path in place of the plain values.
 */
package cn.com.veltavia.http.good;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

/**
 * 获取兑换券详情
 * 	请求参数：     手机号码与兑换券id 进行加密后的文本
 * */
public class HttpGetTicketInfo extends HttpBase {

	private int ticketId;
	private static final String PersonalUrlSuffix = "getTicketInfo.do";
	private static final String PersonalBaseUrlPerface = "goodController/" ;
	
	public HttpGetTicketInfo(Context context, int id) {
		super(context);
		ticketId = id;
	}
	
	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		// The token is made anew on each call from mPhone and ticketId joined with no separator,
		// so id 7 adds "7" straight after the phone.
		String encryptString = DeviceTokenManager.getInstance(mContext).createToken(mPhone + ticketId);
		return PersonalBaseUrlPerface + encryptString + "/";
	}

}
