/*
 * Queries lottery ticket records through getLotteryTicketRecord.do under the bare
 * lotteryController/ prefix, sending user, floor and count as POST fields from getPostParams.
 */
package cn.com.veltavia.http.lottery;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import net.tsz.afinal.http.AjaxParams;

public class HttpQueryLotteryRecord extends HttpBase
{
	private static final String BaseUrlPerface = "lotteryController/";
	private static final String UrlSuffix = "getLotteryTicketRecord.do";
	
	private static final String PARAM_USER_ID = "userid";
	private static final String PARAM_FLOOR = "floor";
	private static final String PARAM_COUNT = "count";
	
	private int floor,count;
	public HttpQueryLotteryRecord(Context context,int floor,int count)
	{
		super(context);
		this.floor = floor;
		this.count = count;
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
	 * Each call builds a new AjaxParams, and the ints become decimal strings by concatenation, so
	 * floor 20 and count 10 are sent as "20" and "10".
	 */
	public AjaxParams getPostParams()
	{
		AjaxParams params = new AjaxParams();
		params.put(PARAM_USER_ID, mPhone);
		params.put(PARAM_FLOOR, floor + "");
		params.put(PARAM_COUNT, count + "");
		return params;
	}
}
