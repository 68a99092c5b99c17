/*
 * Takes over its Activity's content view with a WebView that loads an offer page, and exposes the
 * JFQ object to the page's JavaScript under the name "JFQ". The constructor reads the app key,
 * initializes DeviceInfo, shows a waiting dialog, starts a LoadTimeoutWatcher thread and adds a
 * hidden zero-size second WebView. The Context passed in must be an Activity, because the
 * constructor casts it.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.com.veltavia.flow.device.DeviceInfo;
import cn.com.veltavia.flow.core.OfferManager;
import cn.com.veltavia.flow.notice.WaitingDialog;
import cn.com.veltavia.flow.util.AppKeyUtil;
import cn.com.veltavia.flow.util.DebugHelper;
import cn.com.veltavia.flow.util.LogUtil;

public class ShowOffer extends RelativeLayout {

	/** 不可见的辅助WebView控件 */
	private WebView urlWebView;
	/** 加载html页面的WebView控件 */
	OfferWebView webView;
	/** 同步页面上按钮事件与java调用的桥 */
	JFQ jsBridge;
	/** 上下文 */
	Context context;
	Activity activity;
	/** 等待动画 */
	private WaitingDialog waitDialog;
	/** 开发者的key */
	private String key;
	/** 加载的页面URL */
	String url;
	public ShowOffer(Context con) {
		super(con);
		this.context = con;
		activity = (Activity) context;
		// jsBridge is created first because both the WebView interface and the WaitingDialog made
		// in showWait receive it.
		jsBridge = new JFQ(con, this);
		
		key = AppKeyUtil.getAppKey(con);
		DeviceInfo.getInstance(con).init(con, key);
		
		webView = new OfferWebView(this.context);	// 加载html界面的WebView
		webView.addJavascriptInterface(jsBridge, "JFQ");	// 前端JavaScript的接口
		// A random query value from 0 to 999 is appended, for example "?-r=417", so repeated loads
		// give different URLs.
		this.url = DebugHelper.htmlurl + "?-r=" + (int)(Math.random() * 1000);
		
		showWait();
		
		// 本地页面在本地等待超时结束,关闭.
		(new Thread(new LoadTimeoutWatcher(this))).start();

		webView.setWebViewClient(new OfferWebViewClient(this));
		
		urlWebView = new WebView(this.context); // 不可见的辅助WebView
		// The helper WebView gets zero size, so it sits in the layout without taking space; it is
		// added before webView, which is therefore drawn on top.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0,
				0);
		urlWebView.setLayoutParams(lp);
		urlWebView.setBackgroundColor(Color.GREEN);
		urlWebView.getSettings().setJavaScriptEnabled(true);
		urlWebView.getSettings().setBuiltInZoomControls(true);
		urlWebView.setVerticalScrollBarEnabled(false);
		urlWebView.setHorizontalScrollbarOverlay(false);
		urlWebView.setWebViewClient(new NoOpWebViewClient(this));

		
		this.addView(urlWebView);
		this.addView(webView);
		
		webView.loadUrl(url);

		logDebug("htmlurl:" + url);
		((Activity)context).setContentView(this);
	}
	
	static void logInfo(ShowOffer offer, String msg) {
		LogUtil.info(offer.getClass().getSimpleName(), msg);
	}
	
	final void logDebug(String msg) {
			LogUtil.debug(getClass().getSimpleName() , msg);
	}
	

	/*
	 * 释放本对象
	 */
	public static void release(Context con) {
		// A null context does nothing; otherwise the release is passed to OfferManager with 0.
		if (con != null) {
			OfferManager.release(con, 0);
		}
	}

	/**
	 * 取消等待动画
	 */
	public void cancelWait() {
		// Cancels only the dialog from the latest showWait, because each call replaces waitDialog.
		waitDialog.cancel();
	}
	
	public JFQ getJfq() {
		return jsBridge;
	}
	
	public String getKey() {
		return key;
	}

	public WebView getUrlWeb() {
		return urlWebView;
	}

	public WebView getWebView() {
		return webView;
	}


	/**
	 * @return webView
	 */
	public OfferWebView getmWebView() {
		return webView;
	}
	
	
	public void setKey(String key) {
		this.key = key;
	}

	
	public void setUrlWeb(WebView urlWeb) {
		this.urlWebView = urlWeb;
	}
	
	/**
	 *显示等待数据 动画
	 */
	public void showWait() {
		waitDialog = new WaitingDialog(context, jsBridge);
		waitDialog.show();
	}
}
