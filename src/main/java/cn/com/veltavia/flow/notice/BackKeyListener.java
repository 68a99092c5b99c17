/*
 * Key listener for WaitingDialog. Pressing back cancels the controller's tasks and closes the
 * dialog's activity. Every key is consumed.
 */
package cn.com.veltavia.flow.notice;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    private WaitingDialog dialog;

    BackKeyListener(WaitingDialog waitingDialog) {
        dialog = waitingDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A repeat count of zero skips the repeats that a held-down back key generates.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.dialog.controller.cancelTasks();
            this.dialog.act.finish();
        }
        // Returning true for every key stops the dialog's own key handling, so the dialog never
        // dismisses itself on back.
        return true;
    }
}
