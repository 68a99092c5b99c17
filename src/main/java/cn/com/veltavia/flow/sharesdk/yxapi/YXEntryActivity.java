/*
 * Empty Yixin callback activity that inherits the SDK handler's behaviour and does nothing with
 * any received message.
 */
package cn.com.veltavia.flow.sharesdk.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
	@Override
	public void onReceiveMessageFromYX(YXMessage paramYXMessage) {
	}
}
