/*
 * Modal "please wait" dialog with a spinner and text, sized against the screen. Its back key
 * handler, BackKeyListener, cancels the controller's tasks and finishes the activity.
 */
package cn.com.veltavia.flow.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.veltavia.flow.JFQ;
import cn.com.veltavia.flow.manager.DisplayHelper;

public final class WaitingDialog extends Dialog {
    /**
     * Both fields are package-visible so BackKeyListener can reach the controller and the
     * activity.
     */
    JFQ controller;
    Activity act;

    public WaitingDialog(Context context, JFQ controller) {
        super(context);
        // The context must be an Activity, otherwise this cast throws.
        this.act = (Activity) context;
        this.controller = controller;
        // It must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linear = new LinearLayout(context);
        linear.setMinimumHeight(30);
        linear.setGravity(Gravity.CENTER);
        // Spinner on the left, text on the right.
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setBackgroundColor(Color.WHITE);
        int[] resolution = DisplayHelper.getScreenSize(context);
        System.out.println("resolution:" + resolution[0] + "*" + resolution[1]);
        int width = DisplayHelper.scale(context, 420);
        // The height is 150/1280 of the screen height, for example 225 px on a 1920 px tall
        // screen, or a fixed 150 when the context is null.
        int height = context == null ? 150 : DisplayHelper.getScreenSize(context)[1] * 150 / 1280;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        ProgressBar bar = new ProgressBar(context);
        TextView view = new TextView(context);
        view.setText("请等待");
        // setTextSize treats the value as sp, so it is scaled again by the system font scale.
        view.setTextSize(DisplayHelper.scale(context, 19));
        view.setTextColor(Color.BLACK);
        linear.addView(bar);
        linear.addView(view);
        linear.setVisibility(View.VISIBLE);
        this.addContentView(linear, params);
        // Replaces the dialog's default back behaviour with task cancellation and finishing the
        // activity.
        this.setOnKeyListener(new BackKeyListener(this));
    }

}
