/*
 * WebViewClient that ignores its ShowOffer and leaves every URL decision to the default WebView
 * behaviour.
 */
package cn.com.veltavia.flow;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NoOpWebViewClient extends WebViewClient {
  NoOpWebViewClient(ShowOffer offer) {}

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    return super.shouldOverrideUrlLoading(view, url);
  }
}
