/*
 * Requests the address list ("getAllAddress.do") by overriding the two HttpBase hooks; the only
 * user identifier is the inherited mPhone, which goes into the path.
 */
package cn.com.veltavia.http.address;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetAddress extends HttpBase {
	private static final String PersonalUrlSuffix = "getAllAddress.do";
	private static final String PersonalBaseUrlPerface = "addressController/";

	public HttpGetAddress(Context context) {
		super(context);
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		StringBuilder builder = new StringBuilder();
		// If mPhone is still null, StringBuilder appends the text "null", giving
		// "addressController/null/".
		builder.append(PersonalBaseUrlPerface).append(mPhone).append("/");
		return builder.toString();
	}

}
