/*
 * Negative button of the reload prompt: it ignores its prompt argument and does nothing, so a
 * click only closes the dialog.
 */
package cn.com.veltavia.flow;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  CancelClickListener(ReloadPrompt prompt) {}
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // do nothing here
  }
}
