/*
 * Calls OfferWallManager.getAppDetail on whatever worker thread runs it, then posts the outcome to
 * the main looper. There, a null detail becomes onAppDetailFailed.
 */
package com.selmero.os.df;

import com.selmero.common.thread.MainThreadHandler;

/**
 * Loads an offer's detail off the main thread and hands it to the callback on the main thread.
 */
class AppDetailTask implements Runnable {

	private final OfferWallManager manager;
	private final AppSummary summary;
	private final AppDetailCallback callback;

	AppDetailTask(OfferWallManager manager, AppSummary summary, AppDetailCallback callback) {
		this.manager = manager;
		this.summary = summary;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Declared final so the posted Runnable can capture it.
		final AppDetail detail = manager.getAppDetail(summary);
		MainThreadHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (detail == null) {
					// callback must not be null; it is called here without a check.
					callback.onAppDetailFailed();
				} else {
					callback.onAppDetailLoaded(OfferWallManager.appContext, detail);
				}
			}
		});
	}
}
