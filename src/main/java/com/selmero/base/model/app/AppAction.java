/*
 * Ties an ad id and an action type, both fixed at construction, to three parts set later: app
 * data, download data and flags. Each part starts null, so callers must expect a getter to return
 * null until its setter has run.
 */
package com.selmero.base.model.app;

/**
 * An action (type 3: install) on an advertised app, with the app's data, its download data
 * and its flags.
 */
public class AppAction {

	private final int adId;
	private final int actionType;
	private AppData appData;
	private AdData adData;
	private AppFlags flags;

	public AppAction(int adId, int actionType) {
		this.adId = adId;
		this.actionType = actionType;
	}

	public int getAdId() {
		return adId;
	}

	public AppData getAppData() {
		return appData;
	}

	public void setAppData(AppData appData) {
		this.appData = appData;
	}

	public AdData getAdData() {
		return adData;
	}

	public void setAdData(AdData adData) {
		this.adData = adData;
	}

	public AppFlags getFlags() {
		return flags;
	}

	public void setFlags(AppFlags flags) {
		this.flags = flags;
	}
}
