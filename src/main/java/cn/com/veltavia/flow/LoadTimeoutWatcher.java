/*
 * Waits ten seconds on its own thread, then, unless DownloadManager.loadFinished is set or the
 * activity is finishing, posts a ReloadPrompt to the UI thread.
 */
package cn.com.veltavia.flow;

import android.app.Activity;

import cn.com.veltavia.flow.core.DownloadManager;

final class LoadTimeoutWatcher implements Runnable {
  final ShowOffer offer;

  LoadTimeoutWatcher(ShowOffer offer) {
    this.offer = offer;
  }

  @Override
  public final void run() {
    try {
      Thread.sleep(10000L);
    } catch (InterruptedException ie) {
      // An interrupt only ends the wait early; the check below still runs.
      offer.logDebug(ie.getMessage());
    }
    Activity activity = (Activity) this.offer.context;
    if ((!DownloadManager.loadFinished) && (!activity.isFinishing())) {
      activity.runOnUiThread(new ReloadPrompt(this));
      offer.logDebug("End thread for loadurl listen ");
    }
  }
}
