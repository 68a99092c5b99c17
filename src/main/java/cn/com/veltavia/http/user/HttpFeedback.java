/*
 * Defines the request that submits feedback. The constructor stores the user's grade, phone, email
 * and description. The one-argument doPost then packs them, with the inherited mPhone as userid,
 * into a string map and passes it to the base doPost. The path is only userController/, so no user
 * data goes into the URL.
 */
package cn.com.veltavia.http.user;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import java.util.HashMap;

public class HttpFeedback extends HttpBase {

	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "submitFeedbackInfo.do";

	public HttpFeedback(Context cxt, int grade, String phone, String email,
			String des) {
		super(cxt);
		mPhoneNum = phone;
		mEmail = email;
		mGrade = grade;
		mDesc = des;
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface;
	}

	/** 提交反馈信息 */
	private static final String PARAM_USERID = "userid";
	private static final String PARAM_PHONE_NUM = "phone_num";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_GRADE = "grade";
	private static final String PARAM_DESC = "feedback_desc";

	@SuppressWarnings("unchecked")
	public void doPost(OnFinishListener finListener) {
		// All five values are sent as form parameters. A null phone, email or description is still
		// put into the map, since HashMap accepts null values.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_USERID, mPhone);// 用户id
		params.put(PARAM_PHONE_NUM, mPhoneNum);// 电话
		params.put(PARAM_EMAIL, mEmail);// 邮箱
		// The grade is turned into text, so grade 4 is sent as "4".
		params.put(PARAM_GRADE, String.valueOf(mGrade));// 满意等级
		params.put(PARAM_DESC, mDesc);// 描述
		doPost(params, finListener);

	}

	private int mGrade;
	private String mPhoneNum, mEmail, mDesc;
}
