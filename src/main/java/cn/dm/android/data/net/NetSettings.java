/*
 * Holds shared request state in static fields, so every DataController request reads the same ids.
 * All three values are null until set; DMOfferWall.init sets the publisher id.
 */
package cn.dm.android.data.net;

import cn.dm.android.model.Config;

/**
 * Process-wide request settings: the cached config and the ids every request carries.
 */
public final class NetSettings {

	private static Config config;
	private static String userId;
	private static String publisherId;

	public static Config getConfig() {
		return config;
	}

	public static void setConfig(Config c) {
		config = c;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static String getPublisherId() {
		return publisherId;
	}

	public static void setPublisherId(String id) {
		publisherId = id;
	}
}
