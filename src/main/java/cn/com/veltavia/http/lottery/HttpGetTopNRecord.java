/*
 * Requests showBonus.do under lotteryController/, with the constructor's count as the only path
 * segment; for example top 10 gives lotteryController/10/.
 */
package cn.com.veltavia.http.lottery;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetTopNRecord extends HttpBase
{
	
	private static final String PersonalBaseUrlPerface = "lotteryController/";
	private static final String PersonalUrlSuffix = "showBonus.do";
	
	private int top;
	
	public HttpGetTopNRecord(Context context,int top)
	{
		super(context);
		
		// The value is stored as given with no range check, so zero or negative values reach the
		// path unchanged.
		this.top = top;
		
	}

	@Override
	protected String getDoRequest()
	{
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		return PersonalBaseUrlPerface + top + "/";
	}

}
