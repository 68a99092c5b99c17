/*
 * Draws a line chart from two lists set from outside: the x labels fix how many columns there are,
 * and every data series is scaled against the largest value across all series. Each setter stores
 * its value and calls invalidate, so onDraw works out the whole layout again from the current
 * size, padding and text size on every pass. One Paint is shared by all drawing, so its color,
 * alignment, dash effect and stroke width are set right before each use, and the dash and stroke
 * are put back afterwards.
 */
package cn.com.veltavia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Line chart: one x label per point along the bottom, each series drawn as lines through dots.
 * Dotted vertical guides and value popups above the dots can be switched on.
 */
public class LineView extends View {
	/** setShowPopup value that shows the value of every point */
	public static final int SHOW_POPUPS_ALL = 1;

	/**
	 * Series colors are picked by series index modulo two, so a third series reuses the first
	 * color.
	 */
	private static final int[] COLORS = { Color.rgb(0xFF, 0x9F, 0x05), Color.rgb(0x2A, 0x8C, 0xD8) };

	private boolean drawDotLine;
	private int showPopup;
	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text size is 12 sp converted to pixels; onDraw also uses it as the unit for the top
		// and bottom margins.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setDrawDotLine(boolean drawDotLine) {
		this.drawDotLine = drawDotLine;
		invalidate();
	}

	public void setShowPopup(int popupType) {
		this.showPopup = popupType;
		invalidate();
	}

	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
		invalidate();
	}

	public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
		this.dataLists = dataLists;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = bottomTextList.size();
		// With no labels there are no columns and step would divide by zero, so nothing is drawn,
		// not even the data.
		if (n == 0) {
			return;
		}
		float text = paint.getTextSize();
		// Two text heights are left free above the plot for the popups and two below it for the
		// labels; for example, 36 px text leaves a 72 px band on each side.
		float top = getPaddingTop() + text * 2;
		float bottom = getHeight() - getPaddingBottom() - text * 2;
		float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
		// Starting at 1 means the division below never divides by zero. For example, with max 50 a
		// value of 25 lands halfway between bottom and top.
		int max = 1;
		for (ArrayList<Integer> data : dataLists) {
			for (Integer v : data) {
				max = Math.max(max, v);
			}
		}

		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < n; i++) {
			// Each label sits in the middle of its column: with 300 px of content and 3 labels,
			// step is 100 and x is 50, 150 and 250 past the left padding.
			float x = getPaddingLeft() + step * (i + 0.5f);
			paint.setColor(Color.GRAY);
			canvas.drawText(bottomTextList.get(i), x, getHeight() - getPaddingBottom() - text / 2, paint);
			if (drawDotLine) {
				paint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
				canvas.drawLine(x, top, x, bottom, paint);
				paint.setPathEffect(null);
			}
		}

		paint.setStrokeWidth(3);
		for (int s = 0; s < dataLists.size(); s++) {
			ArrayList<Integer> data = dataLists.get(s);
			float lastX = 0, lastY = 0;
			// Points beyond the label count are dropped, so a series never runs past the last
			// column.
			for (int i = 0; i < data.size() && i < n; i++) {
				float x = getPaddingLeft() + step * (i + 0.5f);
				float y = bottom - (bottom - top) * data.get(i) / max;
				paint.setColor(COLORS[s % COLORS.length]);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				canvas.drawCircle(x, y, 5, paint);
				if (showPopup == SHOW_POPUPS_ALL) {
					canvas.drawText(String.valueOf(data.get(i)), x, y - text / 2, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
		// The stroke goes back to hairline so the next pass draws its labels and guides from the
		// same starting state.
		paint.setStrokeWidth(0);
	}
}
