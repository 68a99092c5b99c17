/*
 * Shared helpers. A preference flag records whether push binding succeeded, written with commit
 * and read with false as default. getMetaValue looks up manifest meta-data, and a static set of
 * request paths is shared across the app.
 */
package cn.com.veltavia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

public class Utils {
	private static final String PREFERENCE_NAME = "push_bind";
	private static final String KEY_BIND = "bind";

	/**
	 * welvonix request paths whose POST body is sent as a device token instead of plain JSON.
	 */
	public static Set<String> enSet = new HashSet<String>();

	/**
	 * Whether the push service has reported a successful bind.
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Reads false until the first successful bind result is stored.
		return settings.getBoolean(KEY_BIND, false);
	}

	public static void setBind(Context context, boolean bind) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a later hasBind, even from another component, sees the
		// new value.
		settings.edit().putBoolean(KEY_BIND, bind).commit();
	}

	/**
	 * Reads a string from the application's manifest meta-data. Returns null when the package
	 * lookup fails or the key is missing.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key gives null. Only a failed package lookup is caught, and it also leaves
			// the value null.
			value = appInfo.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
}
