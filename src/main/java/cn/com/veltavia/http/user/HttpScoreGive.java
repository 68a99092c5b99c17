/*
 * Defines the request that gives score from the current user to a receiver. Every value travels in
 * the path, and the request name is give.do.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpScoreGive extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "give.do";

	public HttpScoreGive(Context cxt, String receiver, int socre) {
		super(cxt);
		mReceiver = receiver;
		mScore = socre;
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		// The order is sender, then receiver, then amount. So receiver R with socre 50 gives
		// mPhone/R/50/.
		return PersonalBaseUrlPerface + mPhone + "/" + mReceiver + "/" + mScore
				+ "/";
	}

	private String mReceiver;
	private int mScore;
}
