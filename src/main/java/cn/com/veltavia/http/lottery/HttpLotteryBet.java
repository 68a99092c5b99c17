/*
 * Sends lottery data to reciveLottery.do under the bare lotteryController/ prefix, with the user
 * and the data sent as POST fields built by getPostParams instead of in the path.
 */
package cn.com.veltavia.http.lottery;

import android.content.Context;
import android.util.Log;

import cn.com.veltavia.http.HttpBase;

import net.tsz.afinal.http.AjaxParams;

public class HttpLotteryBet extends HttpBase
{
	private static final String BaseUrlPerface = "lotteryController/";
	private static final String UrlSuffix = "reciveLottery.do";
	
	private static final String PARAM_USER_ID = "userid";
	private static final String PARAM_lOTTERY = "lottery";
	
	private String mData;
	public HttpLotteryBet(Context context,String data)
	{
		super(context);
		this.mData = data;
	}

	@Override
	protected String getDoRequest()
	{
		return UrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		return BaseUrlPerface;
	}

	/**
	 * Not an override: each call builds a fresh AjaxParams with userid set to the inherited mPhone
	 * and lottery set to the raw string from the constructor.
	 */
	public AjaxParams getPostParams()
	{
		AjaxParams params = new AjaxParams();
		params.put(PARAM_USER_ID, mPhone);
		params.put(PARAM_lOTTERY, mData);
		Log.d("lotteryBet","phone="+mPhone+"mData="+mData);
		return params;
	}

}
