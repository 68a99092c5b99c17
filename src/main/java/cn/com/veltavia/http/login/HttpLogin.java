package cn.com.veltavia.http.login;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

public class HttpLogin extends HttpBase
{
	private static final String BaseUrlPerface = "userController/";
	private static final String UrlSuffix = "login.do";
	private String phone;
	private String password;
	public HttpLogin(Context context,String phone,String password)
	{
		super(context);
		this.phone = phone;
		this.password = password;
	}

	@Override
	protected String getDoRequest()
	{
		return UrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		return BaseUrlPerface + DeviceTokenManager.getInstance(mContext).createToken(phone) + "/" + DeviceTokenManager.getInstance(mContext).createToken(password) + "/";
	}

}
