package com.selmero.os;

import android.content.Context;

/**
 * The obfuscated name of the user manager: ffaaewbbcc goes to UserManager.setUserId.
 */
public class Ccbcbb {

	private final UserManager manager;

	private Ccbcbb(UserManager manager) {
		this.manager = manager;
	}

	public static Ccbcbb getInstance(Context context) {
		return new Ccbcbb(UserManager.getInstance(context));
	}

	public void ffaaewbbcc(String userId) {
		manager.setUserId(userId);
	}
}
