/*
 * Stand-in for ShareSDK's Yixin callback activity: no Yixin client answers here, so it receives
 * nothing and closes at once when started.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage message);
}
