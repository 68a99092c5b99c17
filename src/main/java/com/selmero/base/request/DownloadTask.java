/*
 * Plain holder describing one APK download and its setting. appAction and autoInstall are the only
 * fields that can be read back; the others can only be set here. Every field starts at its default
 * value: null, false or 0.
 */
package com.selmero.base.request;

import com.selmero.base.model.app.AppAction;

/**
 * An ad's APK download as handed to the download manager: the app and its download data, the
 * task texts, whether to install once downloaded, and the service call that goes with it.
 */
public class DownloadTask {

	private AppAction appAction;
	private String taskSteps;
	private String taskAlert;
	private boolean showNotification;
	private boolean autoInstall;
	private ApiRequest request;
	private long effectiveTime;

	public AppAction getAppAction() {
		return appAction;
	}

	public void setAppAction(AppAction appAction) {
		this.appAction = appAction;
	}

	public void setTaskSteps(String taskSteps) {
		this.taskSteps = taskSteps;
	}

	public void setTaskAlert(String taskAlert) {
		this.taskAlert = taskAlert;
	}

	public void setShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
	}

	public boolean isAutoInstall() {
		return autoInstall;
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public void setRequest(ApiRequest request) {
		this.request = request;
	}

	public void setEffectiveTime(long effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
}
