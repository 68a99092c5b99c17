/*
 * Wraps one OfferWallManager.loadAdList call, with its page, page size, request type, on/off and
 * dtype arguments, run on a worker thread. The result is posted to the main looper, where null
 * becomes onAdFailed and a list becomes onAdLoaded with the app context.
 */
package com.selmero.os.df;

import com.selmero.common.thread.MainThreadHandler;

/**
 * Loads one page of the ad list off the main thread and hands the result to the callback on the
 * main thread, where callers update their views.
 */
class AppSummaryTask implements Runnable {

	private final OfferWallManager manager;
	private final int page;
	private final int pageSize;
	private final int requestType;
	private final int onOrOff;
	private final int dtype;
	private final AdListCallback callback;

	AppSummaryTask(OfferWallManager manager, int page, int pageSize, int requestType, int onOrOff, int dtype, AdListCallback callback) {
		this.manager = manager;
		this.page = page;
		this.pageSize = pageSize;
		this.requestType = requestType;
		this.onOrOff = onOrOff;
		this.dtype = dtype;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Blocks the running thread for the network call; declared final so the posted Runnable
		// can read it.
		final AppSummaryList list = manager.loadAdList(page, pageSize, requestType, onOrOff, dtype);
		MainThreadHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (list == null) {
					// callback must not be null; it is used here without a check.
					callback.onAdFailed();
				} else {
					callback.onAdLoaded(OfferWallManager.appContext, list);
				}
			}
		});
	}
}
