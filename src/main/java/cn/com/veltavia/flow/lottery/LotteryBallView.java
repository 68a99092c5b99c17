/*
 * Shows a ball as a TextView whose background switches between full and light red or blue
 * drawables. setSelect sets the flag and the look together. A finished tap only reports the
 * current flag to OnSelectListener, leaving the owner to decide and then call setSelect.
 */
package cn.com.veltavia.flow.lottery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

public class LotteryBallView extends TextView {
	public static final String RED_BALL = "0";
	public static final String BLUE_BALL = "1";

	public LotteryBallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private OnSelectListener listener;

	public void setOnSelectListener(OnSelectListener l) {
		listener = l;
	}

	public LotteryBallView(Context context) {
		// Passes null attributes, so initView reads no ballType from XML.
		this(context, null);
	}

	boolean selected = false;
	private String ballType = RED_BALL;

	/**
	 * If the attribute is absent, getString returns null and replaces the RED_BALL default, and
	 * setSelect then changes only the text color.
	 */
	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.ball_view,
				null);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.LotteryBall);
		ballType = array.getString(R.styleable.LotteryBall_ballType);
		array.recycle();
	}

	/**
	 * Fires once a tap, on its up event, passing the current flag without toggling it. Only
	 * setSelect changes it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null && event.getAction() == MotionEvent.ACTION_UP)
			listener.onSelected(this, ballType, selected);
		return super.onTouchEvent(event);
	}

	/**
	 * The drawables go on the background, so the text that TextView draws sits over them; the text
	 * is white when selected and black when unselected.
	 */
	public void setSelect(boolean select) {
		if (select) {
			selected = true;
			if (RED_BALL.equals(ballType)) {
				setBackgroundResource(R.drawable.redball);
			} else if (BLUE_BALL.equals(ballType)) {
				setBackgroundResource(R.drawable.blueball);
			}
			setTextColor(getResources().getColor(R.color.white));
		} else {
			selected = false;
			if (RED_BALL.equals(ballType)) {
				setBackgroundResource(R.drawable.redball_light);
			} else if (BLUE_BALL.equals(ballType)) {
				setBackgroundResource(R.drawable.blueball_light);
			}
			setTextColor(getResources().getColor(R.color.black));
		}
	}

	public interface OnSelectListener {
		/**
		 * Call back when selection changed
		 * 
		 * @param view
		 * @param ballType
		 * @param select
		 */
		public void onSelected(LotteryBallView view, String ballType,
				boolean select);
	};
}
