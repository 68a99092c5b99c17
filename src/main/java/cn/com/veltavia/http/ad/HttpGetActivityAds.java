/*
 * Builds the activity-ad list URL from the phone number, the fixed os value 0 and an optional
 * count. A negative top, which the one-argument constructor sets, selects "allactivityAds.do" with
 * no count segment. A top of 0 or more selects "nactivityAds.do" and appends the count, so top 5
 * gives "adController/" + phone + "/0/5/nactivityAds.do".
 */
package cn.com.veltavia.http.ad;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetActivityAds extends HttpBase {

	private static final String PersonalBaseUrlPerface = "adController/";
	
	private static final String PersonalUrlSuffix_All = "allactivityAds.do";
	private static final String PersonalUrlSuffix_Top = "nactivityAds.do";

	private static final int os = 0;
	
	private int top;
	
	public HttpGetActivityAds(Context context) {
		super(context);
		top = -1;
	}
	
	public HttpGetActivityAds(Context context,int top) {
		super(context);
		this.top = top;
	}

	@Override
	protected String getDoRequest() {
		if(top < 0){
			return PersonalUrlSuffix_All;
		} else {
			return PersonalUrlSuffix_Top;
		}
	}

	@Override
	protected String getPersonalUrl() {
		if(top < 0){
			return PersonalBaseUrlPerface + mPhone + "/" + os + "/";
		} else {
			return PersonalBaseUrlPerface + mPhone + "/" + os + "/" + top + "/";
		}
	}
}
