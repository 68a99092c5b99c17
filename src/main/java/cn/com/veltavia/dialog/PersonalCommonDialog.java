/*
 * Shows modal, non-cancelable dialogs centred on screen. One kind has a heading, a text message
 * and one button; the other has a heading, a list filled by the caller's adapter and one button.
 * Each public method first stores the click listener in mListener, then calls one of the two
 * private builders. A builder inflates a layout, fills its head, message and check views, and
 * wires the button to run the listener and then dismiss. Every call creates a fresh Dialog, and
 * myDialog only points at the most recent one.
 */
package cn.com.veltavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

/**
 * 个人版提示框
 */
public class PersonalCommonDialog {
    private Context mContext;
    /**
     * Set by every public method just before it calls a builder. The builder reads it once, so it
     * must be assigned before that call.
     */
    private PerClickListener mListener = null;
    private Dialog myDialog;

    public PersonalCommonDialog(Context ctx) {
        mContext = ctx;
    }

    /**
     * 显示自定义Dialog
     * @param head
     * @param msg
     * @param btn
     * @param listner
     */
    public void showMessageDialog(String head, String msg, String btn, PerClickListener listner) {
        mListener = listner;
        showSingleButtonWithHeadFullScreenDialog(head, msg, btn);
    }

    /**
     * 显示自定义Dialog
     * @param msg
     * @param btn
     * @param listner
     */
    public void showMessageDialog(String msg, String btn, PerClickListener listner) {
        mListener = listner;//显示默认抬头
        showSingleButtonWithHeadFullScreenDialog("提示", msg, btn);
    }

    /**
     * 显示任务消息Dialog
     * */
    public void showMsgInfoDialog(BaseAdapter adapter) {
        // Cleared so that a listener left over from an earlier message dialog is not attached to
        // the list dialog's button.
        mListener = null;//显示默认抬头
        showListViewButtonWithHeadFullScreenDialog("通知", adapter, "确定");
    }

    /**
     * 显示自定义Dialog
     * @param msg
     * @param listner
     */
    public void showMessageDialog(String msg, PerClickListener listner) {
        mListener = listner;
        showSingleButtonWithHeadFullScreenDialog("提示", msg, "确定");
    }

    private void showListViewButtonWithHeadFullScreenDialog(String head, BaseAdapter message, String btnName) {
        // A null adapter shows nothing and does not throw, but mListener has already been
        // overwritten by the caller.
        if(message != null) {
            myDialog = new Dialog(mContext, R.style.dialog);
            myDialog.setContentView(R.layout.dialog_list_head_message);
            myDialog.show();
            myDialog.getWindow().setGravity(Gravity.CENTER);
            myDialog.getWindow().setContentView(R.layout.dialog_list_head_message);
            // The Back key and taps outside are both blocked, so the check button is the only way
            // to close the dialog. The listener is always reached through that button.
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);

            TextView dialog_head = (TextView)myDialog.getWindow().findViewById(R.id.head);
            dialog_head.setText(head);

            ListView dialog_message = (ListView)myDialog.getWindow().findViewById(R.id.message);
            dialog_message.setAdapter(message);

            Button dialog_check = (Button)myDialog.getWindow().findViewById(R.id.check);
            dialog_check.setText(btnName);
            // Copied to final locals so the button acts on this dialog and this listener. This
            // holds even if a later show call replaces myDialog and mListener, for example when
            // two messages are shown back to back.
            final Dialog shown = myDialog;
            final PerClickListener listener = mListener;
            dialog_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                    shown.dismiss();
                }
            });
        }
    }

    private void showSingleButtonWithHeadFullScreenDialog(String head, String message, String btnName) {
        // A null message skips the dialog entirely, so the stored listener never runs.
        if(message != null) {
            myDialog = new Dialog(mContext, R.style.dialog);
            myDialog.setContentView(R.layout.dialog_button_head_message);
            myDialog.show();
            myDialog.getWindow().setGravity(Gravity.CENTER);
            myDialog.getWindow().setContentView(R.layout.dialog_button_head_message);
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);

            TextView dialog_head = (TextView)myDialog.getWindow().findViewById(R.id.head);
            dialog_head.setText(head);

            TextView dialog_message = (TextView)myDialog.getWindow().findViewById(R.id.message);
            dialog_message.setText(message);

            Button dialog_check = (Button)myDialog.getWindow().findViewById(R.id.check);
            dialog_check.setText(btnName);
            final Dialog shown = myDialog;
            final PerClickListener listener = mListener;
            dialog_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it still sees the dialog on screen.
                    if (listener != null) {
                        listener.onClick();
                    }
                    shown.dismiss();
                }
            });
        }
    }

    public static interface PerClickListener {
        void onClick();
    }

}
