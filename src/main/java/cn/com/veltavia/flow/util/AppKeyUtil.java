/*
 * Reads identifiers for the offer wall: the developer key from manifest meta-data, a per-install
 * key created once and kept in preferences, and the app's label.
 */
package cn.com.veltavia.flow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * 开发者 key（manifest 的 meta-data "JFQ_APPKEY"）、本机 key 与应用名。
 */
public final class AppKeyUtil {

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any failure, including missing meta-data, is caught and logged, and gives null.
			return info.metaData.getString("JFQ_APPKEY");
		} catch (Exception e) {
			LogUtil.info("AppKeyUtil", "no JFQ_APPKEY meta-data");
			return null;
		}
	}

	/** 首次调用时生成，之后从 "jfq" 配置里读出同一个值 */
	public static String getDeviceKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jfq", Context.MODE_PRIVATE);
		String key = sp.getString("device_key", null);
		// The first call writes a random UUID with commit, so later calls, even after a restart,
		// read the same value; clearing app data creates a new one.
		if (key == null) {
			key = UUID.randomUUID().toString();
			sp.edit().putString("device_key", key).commit();
		}
		return key;
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
