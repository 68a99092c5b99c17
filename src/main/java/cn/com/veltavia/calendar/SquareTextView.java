/*
 * Calendar cell that always measures itself square.
 */
package cn.com.veltavia.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose height equals its width, for the calendar cells.
 */
public class SquareTextView extends TextView {

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec twice makes the height follow the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
