/*
 * Stand-in for the Baidu cloud push SDK's PushManager: the push service can't be had, so binding
 * is answered at once, the way the service answers a bind, by a broadcast restricted to the
 * caller's package (Intent.setPackage):
 *   action  ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE"
 *   extra   EXTRA_METHOD = "method": METHOD_BIND "method_bind" (startWork) or METHOD_UNBIND "method_unbind" (stopWork)
 *   extra   EXTRA_ERROR_CODE = "error_msg": int, 0 = success
 *   extras  EXTRA_USER_ID = "user_id", EXTRA_CHANNEL_ID = "channel_id": Strings, freshly generated, bind only
 * No message is ever pushed.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";

	private static final Random RANDOM = new Random();

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = result(context, METHOD_BIND);
		intent.putExtra(EXTRA_USER_ID, String.valueOf(Math.abs(RANDOM.nextLong())));
		intent.putExtra(EXTRA_CHANNEL_ID, String.valueOf(Math.abs(RANDOM.nextLong())));
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(result(context, METHOD_UNBIND));
	}

	private static Intent result(Context context, String method) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, method);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		return intent;
	}
}
