/*
 * Builds a delete request for one bank account by returning the action "delBank.do" and a path
 * that carries the account id.
 */
package cn.com.veltavia.http.bank;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpDeleteAccount extends HttpBase {
	private static final String PersonalUrlSuffix = "delBank.do";
	private static final String PersonalBaseUrlPerface = "bankController/";

	private int mBankId = -1;

	public HttpDeleteAccount(Context context, int id) {
		super(context);
		mBankId = id;
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		StringBuilder builder = new StringBuilder();
		// append(int) writes the id in decimal, so id 5 gives "bankController/5/"; the constructor
		// always replaces the -1 default.
		builder.append(PersonalBaseUrlPerface).append(mBankId).append("/");
		return builder.toString();
	}

}
