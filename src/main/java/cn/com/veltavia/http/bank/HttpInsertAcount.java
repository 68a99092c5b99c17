/*
 * Posts a new bank account. The constructor keeps the real name, phone number and account number,
 * and getPersonalUrl gives only the controller prefix. doPost(listener) puts those fields and the
 * inherited mPhone into a form map for the inherited doPost(map, listener).
 */
package cn.com.veltavia.http.bank;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import java.util.HashMap;

public class HttpInsertAcount extends HttpBase {
	private String mRealName;
	private String mPhoneNum;
	private String mBankAccount;

	private static final String PersonalUrlSuffix = "insertBank.do";
	private static final String PersonalBaseUrlPerface = "bankController/";

	private static final String PARAM_USERID = "userid";
	private static final String PARAM_REAL_NAME = "real_name";
	private static final String PARAM_PHONE_NUM = "phone_num";
	private static final String PARAM_BANK_ACCOUNT = "bank_account";

	public HttpInsertAcount(Context context, String real_name,
			String phone_num, String bank_account) {
		super(context);
		mRealName = real_name;
		mPhoneNum = phone_num;
		mBankAccount = bank_account;
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(PersonalBaseUrlPerface);
		return builder.toString();
	}

	public void doPost(OnFinishListener l) {
		// A new map is built on each call; HashMap accepts null values, so unset fields are passed
		// on as null entries rather than dropped.
		HashMap<String, String> mParams = new HashMap<String, String>();
		// userid uses the inherited mPhone; the phone_num argument travels separately.
		mParams.put(PARAM_USERID, mPhone);
		mParams.put(PARAM_REAL_NAME, mRealName);
		mParams.put(PARAM_PHONE_NUM, mPhoneNum);
		mParams.put(PARAM_BANK_ACCOUNT, mBankAccount);
		doPost(mParams, l);
	}
}
