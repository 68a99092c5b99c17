/*
 * WebView set up for offer pages: it scales content so that a 720-pixel-wide layout fills the
 * screen width, enables JavaScript and DOM storage, hides the scroll bars, fills its
 * RelativeLayout parent, and attaches a default WebViewClient plus OfferWebChromeClient.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.com.veltavia.flow.manager.DisplayHelper;
import cn.com.veltavia.flow.util.LogUtil;

public final class OfferWebView extends WebView {

	private Context context;
	Activity activity;

	public OfferWebView(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity; OfferWebChromeClient reads this field to report
		// progress.
		activity = (Activity) this.context;
		WindowManager wm = DisplayHelper.getWindowManager(this.context);
		Display display = wm.getDefaultDisplay();
		int width = 0;
		// Display.getSize exists only from HONEYCOMB_MR2 on, so older releases fall back to
		// getWidth.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = display.getWidth();
		} else {
			Point ps = new Point();
			display.getSize(ps);
			width = ps.x;
		}

		Double d1 = new Double(width);
		Double d2 = new Double(720);
		// The initial scale is a percentage: a screen 1080 pixels wide gives 1080 / 720 * 100 =
		// 150, and intValue truncates any fraction.
		Double val = d1 / d2 * 100;
		LogUtil.log(this.getClass().getSimpleName(), "val:" + val);
		setInitialScale(val.intValue());
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.setWebViewClient(new WebViewClient());
		this.setWebChromeClient(new OfferWebChromeClient(this));
	}
}
