/*
 * Keeps one shared object whose context and notifier are replaced on each getInstance call.
 * initInstance hands both, with the four ids, to ScoreStarter.start2, and setCoopInfo writes to
 * the same preferences file that the score wall reads.
 */
package org.calnovia.score.sdk;

import android.content.Context;

import org.calnovia.score.engine.ScoreStarter;
import org.calnovia.score.sdk.widget.UpdateScordNotifier;

/**
 * Entry of the score SDK. Each getInstance call sets the notifier that the next initInstance hands
 * to the engine.
 */
public class YjfSDK {

	private static YjfSDK instance;

	private Context context;
	private UpdateScordNotifier notifier;

	public static YjfSDK getInstance(Context context, UpdateScordNotifier notifier) {
		if (instance == null) {
			instance = new YjfSDK();
		}
		// The application context is kept because the object lives in a static field, where an
		// activity would stay reachable after it finishes.
		instance.context = context.getApplicationContext();
		instance.notifier = notifier;
		return instance;
	}

	public void initInstance(String appId, String appKey, String devId, String channel) {
		ScoreStarter.start2(appId, appKey, devId, channel, context, notifier);
	}

	/**
	 * Kept for the engine's init request, which sends it as coop_info, and for the score wall's URL.
	 */
	public void setCoopInfo(String coopInfo) {
		// commit writes synchronously, so the value is on disk when this returns.
		context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE).edit()
				.putString("coop_info", coopInfo).commit();
	}
}
