/*
 * Requests a withdrawal under "userController/" with action "extraction.do". The user, bank
 * account id and amount are all encoded as path segments, and no parameter map is built.
 */
package cn.com.veltavia.http.bank;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpWithdraw extends HttpBase {

	private static final String PersonalUrlSuffix = "extraction.do";
	private static final String PersonalBaseUrlPerface = "userController/";

	private int mBankId;
	private float mCash;

	public HttpWithdraw(Context context, int bankid, float cash) {
		super(context);
		mBankId = bankid;
		mCash = cash;
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		StringBuilder builder = new StringBuilder();
		// Float.toString writes the amount, so 50 becomes "50.0" and the path for account 3 reads
		// "userController/<mPhone>/3/50.0/"; amounts of 10000000 or more come out in exponent form
		// such as "1.0E7".
		builder.append(PersonalBaseUrlPerface).append(mPhone).append("/")
				.append(mBankId).append("/").append(mCash).append("/");
		return builder.toString();
	}

}
