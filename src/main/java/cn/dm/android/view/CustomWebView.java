/*
 * A WebView preset for script-driven pages: JavaScript on, zoom and the horizontal scrollbar off,
 * and filling its LinearLayout parent. Pages are loaded through loadPageWithId, which attaches a
 * Call4JavaScript bridge under the name dom and logs console output. executeJavaScript can then
 * run script in the loaded page from any thread.
 */
package cn.dm.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.dm.android.DMOfferWall;
import cn.dm.android.tools.Logger;
import cn.dm.android.ui.interaction.Call4JavaScript;

public class CustomWebView extends WebView {

    /**
     * Shared by all instances; every message is tagged with the DMOfferWall class name.
     */
    private static Logger mLogger = new Logger(DMOfferWall.class.getName());

    public CustomWebView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollbarOverlay(true);
        getSettings().setSupportZoom(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));

    }

    /**
     * Height is in pixels. Width stays FILL_PARENT, and the params assume a LinearLayout parent.
     */
    public void setHeight(int height) {
        setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                height));
    }

    private void configureScrollBars() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollbarOverlay(true);
        getSettings().setSupportZoom(false);
    }

    /**
     * Loads the page with a null bridge id.
     */
    public final void load(String str) {
        loadPageWithId(str, null);
    }

    public final void loadPageWithId(String str, String id) {
        Call4JavaScript json4Java = new Call4JavaScript(this);
        json4Java.setId(id);
        // Below 4.2 page scripts reach every public method of the bridge, getClass() included, so it is
        // attached only where @JavascriptInterface limits them to getId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(json4Java, "dom");
        }
        loadUrl(str);
        // Returning false leaves touch handling to the WebView, so scrolling and links work as
        // usual.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                mLogger.verbose(message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });
    }

    /**
     * 在UI线程执行JS方法，自动加‘javascript:’前缀
     */
    public final synchronized void executeJavaScript(String jsFunction) {
        // Null or empty input is skipped. The call is posted to the Activity's UI thread because
        // loadUrl must run there, so the context must be an Activity. For example, refresh()
        // becomes javascript:refresh().
        if (!TextUtils.isEmpty(jsFunction)) {
            final String loadUrlJS = "javascript:" + jsFunction;
            mLogger.verbose("executeJSFunction -> " + loadUrlJS);
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl(loadUrlJS);
                }
            });
        }
    }

}
