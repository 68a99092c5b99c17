/*
 * Points the activity's offer WebView at the bundled asset page a.html, the same page that is
 * loaded after a load error.
 */
package cn.com.veltavia.flow;

final class LocalPageLoader implements Runnable {
  private JFQActivity activity;

  LocalPageLoader(JFQActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.offer.getWebView().loadUrl("file:///android_asset/a.html");
  }
}
