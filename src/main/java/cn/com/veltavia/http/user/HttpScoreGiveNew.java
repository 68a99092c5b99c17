/*
 * Defines the same score transfer under the request name newgive.do. The path layout matches the
 * give.do request exactly.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpScoreGiveNew extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "newgive.do";

	public HttpScoreGiveNew(Context cxt, String receiver, int socre) {
		super(cxt);
		mReceiver = receiver;
		mScore = socre;
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		// The segment order is sender mPhone, receiver, then score. For example, score 20 to
		// receiver R ends in /R/20/.
		return PersonalBaseUrlPerface + mPhone + "/" + mReceiver + "/" + mScore
				+ "/";
	}

	private String mReceiver;
	private int mScore;
}
