/*
 * Plain holder for the download fields of an advertised app's APK, filled through setters; every
 * field starts at 0 or null.
 */
package com.selmero.base.model.app;

/**
 * Where an advertised app's APK is: its version code, download URL and MD5.
 */
public class AdData {

	private int versionCode;
	private String downloadUrl;
	private String md5;

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
