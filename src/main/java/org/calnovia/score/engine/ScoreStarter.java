package org.calnovia.score.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Hashtable;

import org.calnovia.score.sdk.Constants;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.widget.UpdateScordNotifier;

public class ScoreStarter {

	public static Hashtable cache = null;
	public static void onAppClose() {
		try {
			ScoreEngine.getInstance().stop();
			Constants.started = false;
		} catch (Exception e) {
			Logger.log("[ERR]", "recordAppClose: " + e);
		}
	}

	private static void saveConfig(String appID, String appKey, String devID, String channel,
			Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		sp.edit().putString("APP_ID", appID).commit();
		sp.edit().putString("APP_KEY", appKey).commit();
		sp.edit().putString("DEV_ID", devID).commit();
		sp.edit().putString("APP_CHANNEL", channel).commit();
		TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		sp.edit().putString("IMSI", DeviceUtil.getImsi(manager)).commit();
	}

	/**
	 * 提供给开发者调用的方法
	 */
	public static void start2(String adid, String strategy, String channel_id, String is_dev,
			Context context, UpdateScordNotifier notifier) {

		if (adid != null && !adid.equals("")) {
			saveConfig(adid, strategy, channel_id, is_dev, context);
		}
        
		if(Constants.loadedConfig ==null || Constants.loadedConfig.equals("")){
			 DeviceUtil.loadConfig(context);
			 cache = new Hashtable();
		}
		
		new Thread(new InitTask(context, notifier)).start();
	}

	
}
