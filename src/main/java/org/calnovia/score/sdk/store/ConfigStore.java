/*
 * Writes data under "YJF_STORE_" plus the slot, e.g. slot 0 under "YJF_STORE_0", replacing any
 * earlier value; commit makes the write synchronous.
 */
package org.calnovia.score.sdk.store;

import android.content.Context;

/**
 * Keeps a JSON text the SDK produced (slot 0: the daily statistics) in the SDK's preferences.
 */
public final class ConfigStore {

	public static void save(Context context, String data, int slot) {
		context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE)
				.edit().putString("YJF_STORE_" + slot, data).commit();
	}
}
