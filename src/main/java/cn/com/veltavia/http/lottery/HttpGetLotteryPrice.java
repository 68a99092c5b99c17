/*
 * Requests getlotteryprice.do under the fixed lotteryController/ prefix, and the path carries no
 * user or argument, so all instances build identical URL pieces.
 */
package cn.com.veltavia.http.lottery;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetLotteryPrice extends HttpBase
{

	private static final String PersonalBaseUrlPerface = "lotteryController/";
	private static final String PersonalUrlSuffix = "getlotteryprice.do";
	
	public HttpGetLotteryPrice(Context context)
	{
		super(context);
	}

	@Override
	protected String getDoRequest()
	{
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		return PersonalBaseUrlPerface;
	}
}
