package com.selmero;

import android.content.Context;

/**
 * The obfuscated name of the SDK set-up entry: each call goes to AdSdkManager (ffaafdbbcc
 * setTestMode, ffaafabbcc setLogEnabled).
 */
public class Ccacbb {

	private final AdSdkManager manager;

	private Ccacbb(AdSdkManager manager) {
		this.manager = manager;
	}

	public static Ccacbb getInstance(Context context) {
		return new Ccacbb(AdSdkManager.getInstance(context));
	}

	public void init(String appId, String appSecret, boolean testMode) {
		manager.init(appId, appSecret, testMode);
	}

	public void ffaafdbbcc(boolean testMode) {
		manager.setTestMode(testMode);
	}

	public static void ffaafabbcc(boolean enabled) {
		AdSdkManager.setLogEnabled(enabled);
	}
}
