/*
 * Lets a grid report the height of all its rows instead of one screen's worth, so a scroll
 * container around it can scroll the grid along with the rest of the page.
 */
package cn.com.veltavia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, for use inside a scrolling page.
 */
public class SelfAdaptiveGridView extends GridView {

	public SelfAdaptiveGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can carry (its top two bits hold the mode)
		// lets the grid grow to fit every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
