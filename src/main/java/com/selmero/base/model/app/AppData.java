/*
 * Plain holder for an advertised app's name and package name, both null until set.
 */
package com.selmero.base.model.app;

/**
 * An advertised app's name and package.
 */
public class AppData {

	private String appName;
	private String packageName;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
