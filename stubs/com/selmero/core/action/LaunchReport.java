/*
 * Stand-in for the offer-wall SDK's launch report: which app was opened for an offer and how
 * long it must run (LaunchReporter logs it).
 */
package com.selmero.core.action;

public class LaunchReport {

	private String encodedPackageName;
	private String appName;
	private int effectiveTime;

	public void setEncodedPackageName(String encodedPackageName) {
		this.encodedPackageName = encodedPackageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setEffectiveTime(int effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	@Override
	public String toString() {
		return appName + " (" + encodedPackageName + "), " + effectiveTime + " ms";
	}
}
