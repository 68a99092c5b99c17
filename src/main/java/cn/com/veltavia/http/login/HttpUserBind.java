/*
 * Sends insertNotif.do under userController/, with a path of the inherited mPhone, then the user
 * id, then the channel id from LocalPreference.
 */
package cn.com.veltavia.http.login;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.localdata.LocalPreference;

public class HttpUserBind extends HttpBase
{
	private static final String BaseUrlPerface = "userController/";
	private static final String UrlSuffix = "insertNotif.do";
	private String userId;
	private String channelId;
	public HttpUserBind(Context context)
	{
		super(context);
		// Both ids are read only once, here, so values saved later do not affect this instance's
		// path.
		userId = LocalPreference.getUserId(context);
		channelId = LocalPreference.getChannelId(context);
	}

	@Override
	protected String getDoRequest()
	{
		return UrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		return BaseUrlPerface + mPhone + "/" + userId + "/" + channelId + "/";
	}

}
