/*
 * Requests getinviter.do under inviteController/, where the path is only the inherited mPhone
 * followed by a slash.
 */
package cn.com.veltavia.http.invite;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetInviter extends HttpBase
{

	private static final String PersonalBaseUrlPerface = "inviteController/";
	private static final String PersonalUrlSuffix = "getinviter.do";
	public HttpGetInviter(Context context)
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
		return PersonalBaseUrlPerface + mPhone + "/";
	}

}
