/*
 * Sends a new address as form parameters. The constructor stores the name, phone, address and post
 * code, and getPersonalUrl supplies only the controller prefix. The one-argument doPost packs
 * those fields and the inherited mPhone into a map and passes it to the inherited doPost(map,
 * listener).
 */
package cn.com.veltavia.http.address;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import java.util.HashMap;

public class HttpInsertNewAddress extends HttpBase {
	private static final String PARAM_USERID = "userid";
	private static final String PARAM_REAL_NAME = "real_name";
	private static final String PARAM_PHONE_NUM = "phone_num";
	private static final String PARAM_ADDRESS = "address";
	private static final String PARAM_POST_CODE = "post_code";

	private static final String PersonalUrlSuffix = "insertAddress.do";
	private static final String PersonalBaseUrlPerface = "addressController/";

	private String mPhoneNum = null;
	private String mRealName = null;
	private String mAddress = null;
	private String mPostCode = null;

	public HttpInsertNewAddress(Context context, String real_name,
			String phone_num, String address, String postCode) {
		super(context);
		mRealName = real_name;
		mPhoneNum = phone_num;
		mAddress = address;
		mPostCode = postCode;
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		// No id goes into the path; all data travels in the parameter map built by doPost.
		StringBuilder builder = new StringBuilder();
		builder.append(PersonalBaseUrlPerface);
		return builder.toString();
	}

	public void doPost(OnFinishListener l) {
		// A fresh map is built on each call, so repeated posts share no state; HashMap keeps null
		// values, so a null constructor argument reaches the inherited doPost as a null entry.
		HashMap<String, String> mParams = new HashMap<String, String>();
		// userid comes from the inherited mPhone, not from the phone_num argument, which is sent
		// separately under its own key.
		mParams.put(PARAM_USERID, mPhone);
		mParams.put(PARAM_REAL_NAME, mRealName);
		mParams.put(PARAM_PHONE_NUM, mPhoneNum);
		mParams.put(PARAM_ADDRESS, mAddress);
		mParams.put(PARAM_POST_CODE, mPostCode);
		doPost(mParams, l);
	}

}
