/*
 * Requests lastLotteryData.do under lotteryController/, with the inherited mPhone as the only path
 * segment.
 */
package cn.com.veltavia.http.lottery;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpQueryBonusCode extends HttpBase
{
	private static final String BaseUrlPerface = "lotteryController/";
	private static final String UrlSuffix = "lastLotteryData.do";
	
	public HttpQueryBonusCode(Context context)
	{
		super(context);
	}

	@Override
	protected String getDoRequest()
	{
		return UrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		return BaseUrlPerface + mPhone + "/";
	}
}
