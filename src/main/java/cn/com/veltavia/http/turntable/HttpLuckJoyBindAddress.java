/*
 * Defines the request that binds a prize, identified by a luckjoy id, to one of the user's
 * addresses. It uses addressController/ and prizeAddress.do.
 */
package cn.com.veltavia.http.turntable;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpLuckJoyBindAddress extends HttpBase {

	private static final String PersonalBaseUrlPerface = "addressController/";
	private static final String PersonalUrlSuffix = "prizeAddress.do";

	public HttpLuckJoyBindAddress(Context cxt, int luckjoyid, int addressId) {
		super(cxt);
		mLuckJoyId = luckjoyid;
		mAddressId = addressId;
	}

	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	protected String getPersonalUrl() {
		// The address id comes before the luckjoy id, which is the reverse of the constructor
		// order. So luckjoyid 7 and addressId 3 give the tail /3/7/.
		return PersonalBaseUrlPerface + mPhone + "/" + mAddressId + "/"
				+ mLuckJoyId + "/";
	}

	private int mAddressId, mLuckJoyId;
}
