/*
 * Updates an existing address. Like the insert request, it posts the name, phone, address, post
 * code and inherited mPhone, and it also sends pk_address, the key given to the constructor.
 * getPersonalUrl returns only the controller prefix, and doPost(listener) builds the map and hands
 * it to the inherited doPost(map, listener).
 */
package cn.com.veltavia.http.address;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import java.util.HashMap;

public class HttpUpdateAddress extends HttpBase {

	private static final String PersonalUrlSuffix = "updateAddress.do";
	private static final String PersonalBaseUrlPerface = "addressController/";

	private static final String PARAM_PK_ADDRESS = "pk_address";
	private static final String PARAM_USERID = "userid";
	private static final String PARAM_REAL_NAME = "real_name";
	private static final String PARAM_PHONE_NUM = "phone_num";
	private static final String PARAM_ADDRESS = "address";
	private static final String PARAM_POST_CODE = "post_code";

	/**
	 * Key of the address being changed; unlike in the delete request, it is sent as a parameter,
	 * not in the path.
	 */
	private int mPkAddress;
	private String mPhoneNum = null;
	private String mRealName = null;
	private String mAddress = null;
	private String mPostCode = null;

	public HttpUpdateAddress(Context context, int pkAddress, String real_name,
			String phone_num, String address, String postCode) {
		super(context);
		mPkAddress = pkAddress;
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
		return PersonalBaseUrlPerface;
	}

	public void doPost(OnFinishListener l) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		// String.valueOf turns the int key into text, so 7 becomes "7"; a zero or negative key is
		// sent unchanged.
		mParams.put(PARAM_PK_ADDRESS, String.valueOf(mPkAddress));
		mParams.put(PARAM_USERID, mPhone);
		mParams.put(PARAM_REAL_NAME, mRealName);
		mParams.put(PARAM_PHONE_NUM, mPhoneNum);
		mParams.put(PARAM_ADDRESS, mAddress);
		mParams.put(PARAM_POST_CODE, mPostCode);
		doPost(mParams, l);
	}

}
