/*
 * Positive button of the network-error dialog: a click finishes the activity that owns the offer
 * whose page failed to load.
 */
package cn.com.veltavia.flow;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
  private OfferWebViewClient owner;

  CloseClickListener(OfferWebViewClient owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.owner.offer.activity.finish();
  }
}
