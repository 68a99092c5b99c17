/*
 * Stand-in for the offer-wall SDK's user manager: it keeps the user id the app gives it, which
 * UrlBuilder sends with every ad service call.
 */
package com.selmero.os;

import android.content.Context;

public class UserManager {

	private static UserManager instance;
	private String userId;

	public static synchronized UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
