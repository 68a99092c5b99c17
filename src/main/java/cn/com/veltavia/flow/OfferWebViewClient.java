/*
 * Navigation handler for ShowOffer's WebView: every link reloads inside that same WebView, and a
 * certificate error cancels the load. A load error loads the bundled a.html page and shows a
 * network-error dialog whose button closes the activity.
 */
package cn.com.veltavia.flow;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OfferWebViewClient extends WebViewClient {
  final ShowOffer offer;

  OfferWebViewClient(ShowOffer offer) {
    this.offer = offer;
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description,
    String failingUrl) {
    this.offer.jsBridge.onLoadError();
    this.offer.webView.loadUrl("file:///android_asset/a.html");
    new AlertDialog.Builder(this.offer.context)
      .setTitle("网络错误")
      .setMessage("我们已尽力尝试，但还是无法成功获取到你要的内容。请检查你的网络状况是否正常并重试。")
      .setPositiveButton("关闭", new CloseClickListener(this))
      .show();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    this.offer.webView.loadUrl(url);
    // Returning true tells WebView that this client has already handled the load through the
    // loadUrl above.
    return true;
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    handler.cancel();
  }
}
