/*
 * Builds a delete request for one saved address by overriding two HttpBase hooks: one returns the
 * action name "delAddress.do" and the other returns a path segment that carries the address id.
 */
package cn.com.veltavia.http.address;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpDeleteAddress extends HttpBase {
	private static final String PersonalUrlSuffix = "delAddress.do";
	private static final String PersonalBaseUrlPerface = "addressController/";

	private int addressId = -1;

	public HttpDeleteAddress(Context context, int addId) {
		super(context);
		addressId = addId;
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		StringBuilder builder = new StringBuilder();
		// The id becomes its own path segment with a trailing slash, so id 12 gives
		// "addressController/12/".
		builder.append(PersonalBaseUrlPerface).append(addressId + "")
				.append("/");
		return builder.toString();
	}

}
