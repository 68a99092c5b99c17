/*
 * TextView that shows a long value as digits split into groups of three from the right, joined by
 * commas. setValue does the grouping and sets the text.
 */
package cn.com.veltavia.flow.turntable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollNumberView extends TextView {

    private long mValue;

    public RollNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setValue(long value) {
        mValue = value;

        String valueString = String.valueOf(mValue);
        String ret = "";
        int len = valueString.length();
        int start = 0;
        // The first group holds the len % 3 leading digits, or a full three when the length is a
        // multiple of three. For 1234567 (len 7) the groups are 1, 234 and 567.
        int end = len % 3;
        if(end == 0){
            end = 3;
        }
        while(end <= len){
            String str = valueString.substring(start,end);
            ret = ret + "," + str;
            start = end;
            end+=3;
        }
        // Each group was prefixed with a comma, so the leading one is dropped, giving 1,234,567.
        if (ret.length() > 0) {
            ret = ret.substring(1);
        }

        setText(ret);
    }
}
