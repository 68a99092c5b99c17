package org.calnovia.score.engine;

import android.content.Context;

import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.widget.UpdateScordNotifier;

class InitTask implements Runnable {
	private final Context context;
	private final UpdateScordNotifier notifier;

	InitTask(Context context, UpdateScordNotifier notifier) {
		this.context = context;
		this.notifier = notifier;
	}

	@Override
	public void run() {
		try {
				ScoreEngine.getInstance().register(context, notifier);
				ScoreEngine.getInstance().start();
			
		} catch (Exception e) {
			Logger.log("[ERR]", "initInstance: ", e.fillInStackTrace());
		}
	}
}
