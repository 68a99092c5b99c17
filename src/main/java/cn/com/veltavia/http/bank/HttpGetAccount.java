/*
 * Requests the bank account list ("getAllBank.do"); the only user identifier is the inherited
 * mPhone, which goes into the path.
 */
package cn.com.veltavia.http.bank;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetAccount extends HttpBase {
	private static final String PersonalUrlSuffix = "getAllBank.do";
	private static final String PersonalBaseUrlPerface = "bankController/";

	public HttpGetAccount(Context context) {
		super(context);
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		StringBuilder builder = new StringBuilder();
		// A null mPhone is appended as the text "null".
		builder.append(PersonalBaseUrlPerface).append(mPhone).append("/");
		return builder.toString();
	}

}
