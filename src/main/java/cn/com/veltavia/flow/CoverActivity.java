/*
 * Splash screen that waits two seconds and warns if there is no network. It then opens the guide,
 * login or main tab screen and closes itself.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.com.veltavia.localdata.LocalPreference;
import cn.com.veltavia.utils.AppUtils;

public class CoverActivity extends Activity{

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        mContext = this;

        // 设置启动页画面显示2秒后自动跳转到主页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果没有网络，弹出提示
                if (!AppUtils.checkNetAvailable(mContext)) {
                    // The tip uses the application context because this activity finishes right
                    // after. Navigation goes ahead even without a network.
                    AppUtils.showTip(getApplicationContext(), mContext.getString(R.string.network_not_available));
                }
                // 画面显示后跳转：首次运行到引导页，未登录到登录页，否则到主页
                Intent mainIntent = new Intent(CoverActivity.this, LocalPreference.isFirstRun(mContext) ? GuideActivity.class
                        : LocalPreference.getPhoneNumber(mContext) == null ? LoginActivity.class : MainTabActivity.class);
                CoverActivity.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back cannot return to it.
                CoverActivity.this.finish();
            }
        },2000);
    }
}
