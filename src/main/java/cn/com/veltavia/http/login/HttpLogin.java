/*
 * Builds the password login request, with login.do as the request name and a path of
 * userController/, the phone, then the encoded password, each followed by a slash.
 */
package cn.com.veltavia.http.login;

import android.content.Context;
import android.net.Uri;

import cn.com.veltavia.http.HttpBase;

public class HttpLogin extends HttpBase
{
	private static final String BaseUrlPerface = "userController/";
	private static final String UrlSuffix = "login.do";
	/**
	 * The phone goes into the path exactly as given, while the password is encoded.
	 */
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
		// 密码按路径段编码，保留字符不会拆开路径
		return BaseUrlPerface + phone + "/" + Uri.encode(password) + "/";
	}

}
