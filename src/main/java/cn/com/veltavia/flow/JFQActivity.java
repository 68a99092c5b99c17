/*
 * Hosts the offer wall. onCreate builds a ShowOffer for this activity. finish runs LocalPageLoader
 * on the UI thread and releases the JFQ bridge before the normal finish.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class JFQActivity extends Activity{
    ShowOffer offer;

    @Override
    public void finish() {
        try {
            this.runOnUiThread(new LocalPageLoader(this));
            offer.getJfq().release();
        } catch (Exception e) {
        }
        // Failures above are caught, so the activity still finishes even when offer is null
        // because its construction failed in onCreate.
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            offer = new ShowOffer(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
