/*
 * Base toast that owns a full-width RelativeLayout as its view and shows for the long duration. It
 * also offers screen-width scaling and posting a show onto a Handler.
 */
package cn.com.veltavia.flow.notice;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.veltavia.flow.manager.DisplayHelper;

public class BaseToast extends Toast {
    /**
     * Package-visible so subclasses such as AnimatedToast can add views; both fields stay null
     * when the context is null.
     */
    RelativeLayout layout;
    Context context;

    public BaseToast(Context context) {
        super(context);
        if (context != null) {
            this.context = context;
            this.layout = new RelativeLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.layout.setLayoutParams(lp);

            setDuration(Toast.LENGTH_LONG);
            setView(this.layout);
        }
    }

    public static int scaleToScreen(Context context, int size) {
        int scale = 720;
        int resolution = DisplayHelper.getScreenSize(context)[0];
        // Integer maths against a 720 px baseline: 40 on a 480 px screen gives 19200 / 720, which
        // truncates to 26.
        size = size * resolution / scale;
        return size;
    }

    public final void postShow(Handler handler) {
        // A zero delay still queues the show on the handler's thread instead of running it now.
        handler.postDelayed(new ShowToastTask(this), 0L);
    }

}
