package com.selmero.os.df;

import android.content.Context;

/**
 * The obfuscated name of the ad list callback: an AdListCallback whose two calls go to
 * ffaaelbbcc (loaded) and ffaaekbbcc (failed).
 */
public interface Ccanbb extends AdListCallback {

	void ffaaelbbcc(Context context, CcaobbList list);

	void ffaaekbbcc();

	@Override
	default void onAdLoaded(Context context, AppSummaryList list) {
		ffaaelbbcc(context, list);
	}

	@Override
	default void onAdFailed() {
		ffaaekbbcc();
	}
}
