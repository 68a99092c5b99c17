/*
 * Mutable holder of one package's states and ids. PackageRecordStore keys it by
 * getEncodedPackageName, so that value must be set before insert or update.
 */
package com.selmero.core.action;

/**
 * What the SDK knows of one advertised package: its install and activate states and its ids.
 */
public class PackageRecord {

	private String appName;
	private String encodedPackageName;
	private int installState;
	private int activateState;
	private int packageId;
	private int adId;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getEncodedPackageName() {
		return encodedPackageName;
	}

	/**
	 * Changing this after the record is stored leaves the record under its old key in
	 * PackageRecordStore.
	 */
	public void setEncodedPackageName(String encodedPackageName) {
		this.encodedPackageName = encodedPackageName;
	}

	public void setInstallState(int installState) {
		this.installState = installState;
	}

	public void setActivateState(int activateState) {
		this.activateState = activateState;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}
}
