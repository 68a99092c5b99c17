/*
 * Posts changes to an existing bank account. It sends the same fields as the insert request plus
 * the account id under "bankid"; the constructor captures them all. doPost(listener) packs them
 * into a fresh map before the inherited doPost(map, listener) runs.
 */
package cn.com.veltavia.http.bank;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import java.util.HashMap;

public class HttpUpdateAccount extends HttpBase {
	private static final String PersonalUrlSuffix = "updateBank.do";
	private static final String PersonalBaseUrlPerface = "bankController/";

	private static final String PARAM_BANKID = "bankid";
	private static final String PARAM_USERID = "userid";
	private static final String PARAM_REAL_NAME = "real_name";
	private static final String PARAM_PHONE_NUM = "phone_num";
	private static final String PARAM_BANK_ACCOUNT = "bank_account";
	private int mBankId;
	private String mRealName;
	private String mPhoneNum;
	private String mBankAccount;

	public HttpUpdateAccount(Context context, int id, String real_name,
			String phone_num, String bank_account) {
		super(context);
		mBankId = id;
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
		// Returns only the controller prefix; the id goes in the parameter map as bankid, unlike
		// the delete request, which puts it in the path.
		return PersonalBaseUrlPerface;
	}

	public void doPost(OnFinishListener l) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		// The int id is sent as decimal text, so 5 becomes "5".
		mParams.put(PARAM_BANKID, String.valueOf(mBankId));
		mParams.put(PARAM_USERID, mPhone);
		mParams.put(PARAM_REAL_NAME, mRealName);
		mParams.put(PARAM_PHONE_NUM, mPhoneNum);
		mParams.put(PARAM_BANK_ACCOUNT, mBankAccount);
		doPost(mParams, l);
	}

}
