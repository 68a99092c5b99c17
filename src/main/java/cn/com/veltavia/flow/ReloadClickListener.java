/*
 * Positive button of the reload prompt: it walks back through the prompt and its watcher to the
 * ShowOffer, then loads its url again.
 */
package cn.com.veltavia.flow;

import android.content.DialogInterface;

final class ReloadClickListener implements DialogInterface.OnClickListener {
  private ReloadPrompt owner;

  ReloadClickListener(ReloadPrompt owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.owner.watcher.offer.webView.loadUrl(this.owner.watcher.offer.url);
  }
}
