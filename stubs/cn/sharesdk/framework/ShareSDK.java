/*
 * Stand-in for ShareSDK's framework entry: there is no share service to set up, so init and stop
 * only write a log line. Sharing itself goes through OnekeyShare's stand-in.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK");
	}

	public static void stopSDK(Context context) {
		Log.d("ShareSDK", "stopSDK");
	}
}
