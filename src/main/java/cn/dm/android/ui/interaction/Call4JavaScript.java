/*
 * Exposes one offer id to JavaScript: native code sets it with setId, and the page reads it back
 * through getId.
 */
package cn.dm.android.ui.interaction;

import android.webkit.JavascriptInterface;

import cn.dm.android.view.CustomWebView;

/**
 * The "dom" object a wall page sees: it tells the page which offer it shows.
 */
public class Call4JavaScript {

	private String id;

	public Call4JavaScript(CustomWebView webView) {
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * On API 17 and later, a page can reach only annotated methods, so setId can be called from
	 * native code only.
	 */
	@JavascriptInterface
	public String getId() {
		return id;
	}
}
