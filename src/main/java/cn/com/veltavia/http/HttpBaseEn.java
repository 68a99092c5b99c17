/*
 * Variant of HttpBase that replaces every path segment after the first with a DeviceTokenManager
 * token before building the URL. For example, "a/b/c/" splits into a, b, c (split drops the
 * trailing empty piece) and becomes "a/" + token(b) + "/" + token(c) + "/".
 */
package cn.com.veltavia.http;

import android.content.Context;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

public abstract class HttpBaseEn extends HttpBase {

	
	protected DeviceTokenManager mEn;
	public HttpBaseEn(Context context) {
		super(context);
		mEn = DeviceTokenManager.getInstance(context);
	}
	
	@Override
	protected String getFinalUrl() {
		String []urlparts =  getPersonalUrl().split("/");
		// 从第二段开始加密，第一段不加密
		for(int i = 1; i < urlparts.length; i++)
		{
			urlparts[i] = mEn.createToken(urlparts[i]);
		}
		
		String url = "";
		for(int i = 0 ; i < urlparts.length; i++)
		{
			url += urlparts[i] + "/";
		}
		return getBaseUrl() + url + getDoRequest();
	}
}
