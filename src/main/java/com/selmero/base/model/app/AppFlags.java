/*
 * Holds the flags reported by the ad service and caches one device check; isInstalled is
 * meaningful only after checkInstalled has returned true.
 */
package com.selmero.base.model.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * An advertised app's flags: the install and activate flags the ad service reported, and
 * whether the app is installed on this device (found by checkInstalled).
 */
public class AppFlags {

	private boolean installFlag;
	private boolean activateFlag;
	private boolean installed;

	public void setInstallFlag(boolean installFlag) {
		this.installFlag = installFlag;
	}

	public boolean hasInstallFlag() {
		return installFlag;
	}

	public void setActivateFlag(boolean activateFlag) {
		this.activateFlag = activateFlag;
	}

	/**
	 * Looks the package up on the device and keeps the result for isInstalled. Answers false when
	 * the package manager could not be asked.
	 */
	public boolean checkInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed;
			// that still counts as a completed check, with installed set to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		} catch (RuntimeException e) {
			// Any other runtime failure leaves installed at its previous value and reports that
			// the check was not done.
			return false;
		}
		return true;
	}

	public boolean isInstalled() {
		return installed;
	}
}
