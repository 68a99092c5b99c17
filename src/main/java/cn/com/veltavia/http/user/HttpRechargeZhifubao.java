/*
 * Defines the request that submits a recharge. The constructor stores the account, the real name
 * and the amount. The one-argument doPost puts them, with the inherited mPhone as userid, into a
 * string map for the base doPost. The path stays userController/ with request name zhifubao.do.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import java.util.HashMap;

public class HttpRechargeZhifubao extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "zhifubao.do";

	public HttpRechargeZhifubao(Context cxt, String card, String name,
			float money) {
		super(cxt);
		mRealName = name;
		// The card argument is kept in mEmail and goes out under the email parameter key.
		mEmail = card;
		mMoney = money;
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface;
	}

	/** 提交充值信息 */
	private static final String PARAM_USERID = "userid";
	private static final String PARAM_REAL_NAME = "real_name";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_MONEY = "money";

	@SuppressWarnings("unchecked")
	public void doPost(OnFinishListener finListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_USERID, mPhone);// 用户id
		params.put(PARAM_REAL_NAME, mRealName);// 真实姓名
		params.put(PARAM_EMAIL, mEmail);// 账号
		// String.valueOf on a float always keeps a decimal part, so 10f is sent as "10.0" and
		// 10.5f as "10.5".
		params.put(PARAM_MONEY, String.valueOf(mMoney));// 金额
		doPost(params, finListener);
	}

	private String mRealName, mEmail;
	private float mMoney;
}
