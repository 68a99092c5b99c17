/*
 * Chrome client for OfferWebView: it copies page console output to the log under the tag "console"
 * and passes load progress on to the owning activity's window progress.
 */
package cn.com.veltavia.flow;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class OfferWebChromeClient extends WebChromeClient {
  private OfferWebView webView;

  OfferWebChromeClient(OfferWebView webView) {
    this.webView = webView;
  }

  @Override
  @Deprecated
  public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
    Log.d("console", new StringBuilder().append(message).append(" -- From line ").append(lineNumber).append(" of ").append(sourceID).toString());
    super.onConsoleMessage(message, lineNumber, sourceID);
  }

  @Override
  public final boolean onConsoleMessage(ConsoleMessage cm) {
    Log.d("console", new StringBuilder().append(cm.message()).append(" -- From line ").append(cm.lineNumber()).append(" of ").append(cm.sourceId()).toString());
    return super.onConsoleMessage(cm);
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
    // newProgress is a percentage and is multiplied by 1000 before it reaches
    // Activity.setProgress.
    this.webView.activity.setProgress(newProgress * 1000);
  }
}
