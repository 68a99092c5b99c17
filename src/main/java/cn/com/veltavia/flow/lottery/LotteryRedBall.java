/*
 * Lets the user pick the red half of a ticket from 33 ball views, each tied to a value, plus a
 * button that draws six distinct random reds. mRedList holds the chosen values and is the source
 * of truth: each change updates the list first, and then resetBall repaints every ball from it.
 * Balls report taps through onSelected, which keeps at most six reds and forwards accepted changes
 * to a single OnBallClickListener. A random draw runs once when inflation finishes, before a
 * listener can be set, so callers read that first pick through getSelectBall.
 */
package cn.com.veltavia.flow.lottery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.veltavia.flow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红球可选，包括随机选择以及指定选择
 */
public class LotteryRedBall extends RelativeLayout implements LotteryBall.OnSelectListener {
	/**
	 * Separator for the red attribute list, e.g. "1,5,9".
	 */
	private static final String redSplit = ",";

	private Button mRandomChoice;
	
	/**
	 * Chosen red values, at most six, in the order picked. The same list object is handed out by
	 * getSelectBall and onRedBallRandom.
	 */
	private List<Integer> mRedList = new ArrayList<Integer>();
	/**
	 * The 33 ball views in value order, filled in onFinishInflate.
	 */
	private List<LotteryBall> ballRedList = new ArrayList<LotteryBall>();
	private OnBallClickListener mListener = null;
	
	public LotteryRedBall(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.lottery_red_ball_layout, this, true);
	}

	public LotteryRedBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lottery_red_ball_layout, this, true);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LotteryChoice);
		// Reads an optional comma list from the red attribute into mRedList. Each entry goes
		// through Integer.valueOf, so "1,5,9" parses but an entry with spaces such as " 5" throws.
		String redstr = array.getString(R.styleable.LotteryChoice_red);
		if (redstr != null && redstr.trim().length() > 0) {
			String r[] = redstr.split(redSplit);
			for (String s : r) {
				mRedList.add(Integer.valueOf(s));
			}
		}
		
		array.recycle();
	}

	public LotteryRedBall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.lottery_red_ball_layout, this, true);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LotteryChoice);
		String redstr = array.getString(R.styleable.LotteryChoice_red);
		if (redstr != null && redstr.trim().length() > 0) {
			String r[] = redstr.split(redSplit);
			for (String s : r) {
				mRedList.add(Integer.valueOf(s));
			}
		}
		
		array.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mRandomChoice = (Button)findViewById(R.id.random_red);
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_01));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_02));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_03));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_04));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_05));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_06));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_07));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_08));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_09));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_10));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_11));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_12));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_13));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_14));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_15));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_16));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_17));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_18));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_19));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_20));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_21));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_22));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_23));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_24));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_25));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_26));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_27));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_28));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_29));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_30));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_31));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_32));
		ballRedList.add((LotteryBall)findViewById(R.id.red_ball_33));
		
		// Every ball reports to onSelected, which is the only path by which taps change mRedList.
		for (LotteryBall ball : ballRedList) {
			ball.setOnSelectListener(this);
		}
		
		mRandomChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				generateRandomRedball();
			}
		});
		
		// init ballRedList first use
		generateRandomRedball();
	}

	/**
	 * Sets each ball's selected state from its membership in mRedList, so a flag a ball flipped on
	 * its own is undone whenever the list disagrees.
	 */
	private void resetBall() {
		for (LotteryBall ball : ballRedList) {
			ball.setSelected(mRedList.contains(ball.getBallValue()));
		}
	}

	private void generateRandomRedball() {
		// Clearing first and sending onRedBallClear lets the listener drop the old reds before the
		// new six arrive.
		mRedList.clear();
		if (mListener != null) mListener.onRedBallClear();
		
		Random random = new Random();
		do {
			// nextInt(34) yields 0 to 33. Zero and repeats are rejected, so the loop ends with six
			// distinct values from 1 to 33; for example, draws 0, 12, 12, 5 have kept only [12, 5]
			// so far.
			int redIndex = random.nextInt(34);
			if (!mRedList.contains(redIndex) && redIndex != 0) {
				mRedList.add(redIndex);
			}
		} while (mRedList.size() < 6);

		// The list passed here is mRedList itself.
		if (mListener != null) mListener.onRedBallRandom(mRedList, LotteryBall.RED_BALL, true);
		resetBall();
	}

	/**
	 * 获取被选中的red球
	 */
	public List<Integer> getSelectBall() {
		// Returns the field itself, so the caller sees later picks too.
		return mRedList;
	}

	public void setOnBallClickListener(OnBallClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onSelected(LotteryBall ballView, String ballType,
			boolean select) {
		// ensure red ball only select 6 at most
		if (!select || mRedList.size() != 6) {
			if (!select) {
				// Finds the value's position because List.remove(int) removes by index. Passing
				// the value would remove whatever sits at that index; for example, value 13 in [2,
				// 8, 13] is at index 2.
				int remove = -1;
				int target = ballView.getBallValue(), i = 0;
				for (int item : mRedList) {
					if (target == item) {
						remove = i;
						break;
					}
					
					i++;
				}
				
				// A value not in the list leaves the list unchanged.
				if (remove >= 0) {
					mRedList.remove(remove);
				}
			} else {
				mRedList.add(ballView.getBallValue());
			}
			
			resetBall();
			// Only accepted changes reach the listener, and only after the repaint.
			if (mListener != null) mListener.onRedBallClicked(ballView.getBallValue(), ballType, select);
		} else {
			// a rejected 7th red has flipped its own flag: repaint it unselected
			resetBall();
		}
	}
	
	/**
	 * Callbacks for the selection panel. A random draw sends onRedBallClear and then
	 * onRedBallRandom.
	 */
	public interface OnBallClickListener {
		/**
		 * 当有LotteryBall被单击
		 * @param ballValue 
		 * @param ballType 固定值为0
		 * @param select 表明是被选中还是取消选中，true被选中
		 */
		void onRedBallClicked(int ballValue, String ballType, boolean select);
		
		/**
		 * 当选中一组随机
		 * @param redBallValues
		 * @param ballType 固定值为0
		 * @param select 表明是被选中还是取消选中，true被选中
		 */
		void onRedBallRandom(List<Integer> redBallValues, String ballType, boolean select);
		
		/**
		 * 当重新选球，需要清空之前所选
		 */
		void onRedBallClear();
	}
}
