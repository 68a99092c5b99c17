/*
 * Handles push-service bind results. Anything with a nonzero or missing error code is ignored. A
 * bind stores the user and channel ids and sets the bound flag, and an unbind clears only the
 * flag.
 */
package cn.com.veltavia.flow.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.veltavia.localdata.LocalPreference;
import cn.com.veltavia.utils.Utils;

import com.baidu.android.pushservice.PushManager;

/**
 * 百度云推送的绑定结果：绑定成功时保存 userId/channelId 并记下已绑定，
 * 下次进入主页时 MainTabActivity.requestBindUser 把它们报给服务器；解绑成功时清除已绑定。
 */
public class PushBindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing error code defaults to -1, so only an explicit 0 counts as success.
		if (intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, -1) != 0) {
			return;
		}
		String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
		if (PushManager.METHOD_BIND.equals(method)) {
			LocalPreference.saveUserIdentify(context, intent.getStringExtra(PushManager.EXTRA_USER_ID),
					intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID));
			Utils.setBind(context, true);
		} else if (PushManager.METHOD_UNBIND.equals(method)) {
			Utils.setBind(context, false);
		}
	}
}
