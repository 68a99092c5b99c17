/*
 * Builds the ad-click request URL: the phone number becomes a DeviceTokenManager token, using the
 * MyApp application instance rather than mContext, and the ad id follows as plain text. For ad 7
 * the path is "adController/" + token + "/7/" followed by "click.do".
 */
package cn.com.veltavia.http.ad;

import android.content.Context;

import cn.com.veltavia.flow.push.MyApp;
import cn.com.veltavia.http.HttpBase;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

public class HttpAdClick extends HttpBase {

	private static final String PersonalBaseUrlPerface = "adController/";
	
	private static final String PersonalUrlSuffix = "click.do";

	private int adId;
	
	public HttpAdClick(Context context,int adid) {
		super(context);
		adId = adid;
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + DeviceTokenManager.getInstance(MyApp.getInstance()).createToken(mPhone) + "/" + adId + "/";
	}
}
