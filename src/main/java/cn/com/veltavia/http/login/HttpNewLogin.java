/*
 * Builds the code-based login request with newlogin.do as the request name: a DeviceTokenManager
 * token of the phone replaces the raw number, followed by the code and the carrier code stored in
 * LocalPreference.
 */
package cn.com.veltavia.http.login;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.localdata.LocalPreference;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

public class HttpNewLogin extends HttpBase
{

	private static final String BaseUrlPerface = "userController/";
	private static final String UrlSuffix = "newlogin.do";
	private String phone;
	private String code;
	private int carrior;
	
	public HttpNewLogin(Context context,String phone,String code)
	{
		super(context);
		this.phone = phone;
		this.code = code;
		// The carrier code is captured only once, at construction, and written into the path as a
		// decimal number.
		this.carrior =LocalPreference.getCarriorCode(context);
	}

	@Override
	protected String getDoRequest()
	{
		return UrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{
		// 手机号加密生成token
		// baseUrl+token+校验码+carrior
		return BaseUrlPerface + DeviceTokenManager.getInstance(mContext).createToken(phone) + "/" + code + "/" + carrior + "/";
	}

}
