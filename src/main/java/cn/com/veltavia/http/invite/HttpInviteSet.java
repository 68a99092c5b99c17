/*
 * Submits an invite value through invite.do, with the inherited mPhone and the trimmed invite
 * placed in the path under inviteController/.
 */
package cn.com.veltavia.http.invite;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpInviteSet extends HttpBase
{
	private static final String PersonalBaseUrlPerface = "inviteController/";
	private static final String PersonalUrlSuffix ="invite.do";
	private String invite;
	public HttpInviteSet(Context context,String invite)
	{
		super(context);
		// Trimming keeps stray spaces out of the path segment, and the argument must be non-null
		// because trim on null throws NullPointerException.
		this.invite = invite.trim();
	}

	@Override
	protected String getDoRequest()
	{
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		return PersonalBaseUrlPerface + mPhone  + "/" + invite + "/";
	}

}
