/*
 * Packs one listener and ad id so that an install notice can be handed to any thread or executor.
 */
package com.selmero.os.df;

/**
 * Tells one listener, on the thread that runs it, that the ad's app was installed.
 */
class InstallNotifyTask implements Runnable {

	private final DiyAppNotify notify;
	private final int adId;

	InstallNotifyTask(OfferWallManager manager, DiyAppNotify notify, int adId) {
		this.notify = notify;
		this.adId = adId;
	}

	@Override
	public void run() {
		// notify must not be null; it is called here without a check.
		notify.onInstallSuccess(adId);
	}
}
