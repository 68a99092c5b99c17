/*
 * Requests messages through getinfo.do under infoController/, with the inherited mPhone and the
 * last stored message id in the path.
 */
package cn.com.veltavia.http.info;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.localdata.LocalPreference;

public class HttpGetMsgInfo extends HttpBase
{
	private static final String PersonalBaseUrlPerface = "infoController/";
	private static final String PersonalUrlSuffix = "getinfo.do";
	
	private int lastid = 0;
	public HttpGetMsgInfo(Context context)
	{
		super(context);
		// The id is read only once, here, so a value saved to LocalPreference afterwards does not
		// change this instance's URL.
		lastid = LocalPreference.getLastMsgId(context);
	}

	@Override
	protected String getDoRequest()
	{
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		return PersonalBaseUrlPerface + mPhone+ "/" + lastid + "/";
	}

}
