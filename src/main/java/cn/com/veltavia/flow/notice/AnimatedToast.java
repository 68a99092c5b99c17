/*
 * Toast that shows a label and a value in two text styles over an image background, with a short
 * sideways shake. It builds on BaseToast, which creates the layout and context that this
 * constructor fills. If the context is null, nothing is built.
 */
package cn.com.veltavia.flow.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.manager.DisplayHelper;

public final class AnimatedToast extends BaseToast {
    public AnimatedToast(Context con, String label, String value, int type) {
        super(con);
        // When con is null, BaseToast left layout null, so all the view setup is skipped.
        if (con != null) {
            Drawable drawable;
            try {
                // The background is loaded from the toast.png asset; any failure, such as a
                // missing file, falls back to plain black.
                drawable = Drawable.createFromStream(context.getResources()
                        .getAssets().open("toast.png"), "toast.png");
                layout.setBackgroundDrawable(drawable);
            } catch (Exception e) {
                layout.setBackgroundColor(Color.BLACK);
            }

            TextView textView = new TextView(con);
            // The box is half the screen width and two fifths of that high; on a 720 px wide
            // screen that is 360 by 144.
            int width = DisplayHelper.getScreenSize(con)[0] / 2;
            int height = width * 2 / 5;
            String text = label + value;
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // The label's size is scaled from a 720 px baseline; for example, 40 becomes 60 px on
            // a 1080 px wide screen.
            ssb.setSpan(new AbsoluteSizeSpan(scaleToScreen(con, 40)), 0, label.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The label gets its own colour, built from the hex strings 70, 3e and 2, which parse
            // to 112, 62 and 2.
            ssb.setSpan(new ForegroundColorSpan(Color.rgb(Integer.parseInt("70", 16), Integer.parseInt("3e", 16),
                            Integer.parseInt("2", 16))), 0, label.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The value part, from the end of the label to the end of the text, is larger and
            // white.
            ssb.setSpan(new AbsoluteSizeSpan(scaleToScreen(con, 60)), label.length(), text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.WHITE), label.length(), text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            textView.setText(ssb);
            // The spans cover the whole text, so their colours take precedence over this default
            // colour.
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
            // Moves from -20 px to 0 over 90 ms, 10 runs in total (9 repeats). REVERSE turns
            // each run back, so it swings for about 900 ms.
            TranslateAnimation animation = new TranslateAnimation(-20.0F, 0.0F, 0.0F, 0.0F);
            animation.setDuration(90L);
            animation.setRepeatCount(9);
            animation.setRepeatMode(Animation.REVERSE);
            textView.setAnimation(animation);
            animation.start();
            setDuration(Toast.LENGTH_LONG);
            setView(this.layout);

        }
    }
}
