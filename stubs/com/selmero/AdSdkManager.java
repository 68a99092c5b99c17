/*
 * Stand-in for the offer-wall SDK's set-up entry (the SDK's own part that talks to its service
 * can't be had). It keeps the app id the app gives it (UrlBuilder sends it with every ad service
 * call) and switches the SDK's debug log.
 */
package com.selmero;

import android.content.Context;

import com.selmero.common.log.DebugLogger;

public class AdSdkManager {

	private static AdSdkManager instance;
	private String appId;

	public static synchronized AdSdkManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdSdkManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		this.appId = appId;
	}

	public void setTestMode(boolean testMode) {
	}

	public static void setLogEnabled(boolean enabled) {
		DebugLogger.setEnabled(enabled);
	}

	public String getAppId() {
		return appId;
	}
}
