/*
 * Every stored value lives in the one private preferences file that YjfSDK, ConfigStore and
 * ScoreWallSDK also use. getBaseParams joins the saved ids with Constants.loadedConfig, so
 * loadConfig must run first. Both Wi-Fi getters share one WifiInfo lookup, where a failure gives
 * null and the getters turn that into "".
 */
package org.calnovia.score.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.calnovia.score.sdk.Constants;

/**
 * Device facts, the stored ids and the event records, all read from the SDK's preferences
 * file. None of these throws: a fact that cannot be read is "".
 */
public final class DeviceUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
	}

	public static String getImsi(TelephonyManager manager) {
		try {
			// getSubscriberId returns null when no subscriber id is available and throws
			// SecurityException without the phone-state permission; both become "".
			String imsi = manager.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static void loadConfig(Context context) {
		// Uri.encode escapes spaces and symbols, e.g. model "Pixel 5" becomes "Pixel%205", so the
		// text can be appended to a query string as it is.
		Constants.loadedConfig = "model=" + Uri.encode(Build.MODEL) + "&os=" + Uri.encode(Build.VERSION.RELEASE);
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// No active network, or one that is still connecting, counts as offline.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The times key was recorded, each followed by a comma ("t1,t2,"), or "".
	 */
	public static String readRecords(Context context, String key) {
		return prefs(context).getString("REC_" + key, "");
	}

	public static void addRecord(Context context, String key) {
		// Each call reads the whole string, appends the current time in milliseconds and a comma,
		// and writes it back; e.g. "t1," becomes "t1,t2,".
		prefs(context).edit().putString("REC_" + key, readRecords(context, key) + System.currentTimeMillis() + ",")
				.commit();
	}

	public static String getUuid(Context context) {
		return prefs(context).getString("uuid", "");
	}

	public static String getSid(Context context) {
		return prefs(context).getString("sid", "");
	}

	/**
	 * The saved app ids and the device part, as a query string.
	 */
	public static String getBaseParams(Context context) {
		SharedPreferences sp = prefs(context);
		// Missing ids become empty values, e.g. with nothing saved the text starts
		// "app_id=&app_key=&dev_id=&channel=&imsi=&".
		return "app_id=" + Uri.encode(sp.getString("APP_ID", "")) + "&app_key=" + Uri.encode(sp.getString("APP_KEY", ""))
				+ "&dev_id=" + Uri.encode(sp.getString("DEV_ID", "")) + "&channel="
				+ Uri.encode(sp.getString("APP_CHANNEL", "")) + "&imsi=" + Uri.encode(sp.getString("IMSI", "")) + "&"
				+ Constants.loadedConfig;
	}

	/**
	 * This device's Wi-Fi MAC address.
	 */
	public static String getMac(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * The MAC address (BSSID) of the access point the device is joined to.
	 */
	public static String getWifiMac(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null || info.getBSSID() == null ? "" : info.getBSSID();
	}

	private static WifiInfo getWifiInfo(Context context) {
		try {
			// The Wi-Fi service is taken from the application context, so the result does not
			// depend on which context the caller passes.
			return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}
}
