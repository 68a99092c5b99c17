/*
 * Shows one bet: an optional title, six red slots and one blue slot, all drawn as selected balls.
 * The model is mRedList and mBlue, filled from XML attributes or from the add, delete and clear
 * methods; resetBall copies it onto the slots after sorting the reds. The single-value add and
 * delete methods change only the model, while the list version of addRed, the clear methods and
 * ballChanged also redraw. Taps on red slots are only forwarded to OnBallClickListener, and
 * generateTicketData turns a full bet into one text line.
 */
package cn.com.veltavia.flow.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 彩球选择器，构成一注双色球选择
public class LotteryChoiceBall extends LinearLayout implements LotteryBall.OnSelectListener {
    /**
     * 0 means no blue is chosen; resetBall then shows a blank blue slot.
     */
    private int mBlue = 0;

    private List<Integer> mRedList = new ArrayList<Integer>();
    private static final String redSplit = ",";

    private String mTitle = null;

    // 蓝色彩球
    private LotteryBall ballBlue;
    private TextView mTitleView;

    // 红色彩球
    private List<LotteryBall> ballRedList = new ArrayList<LotteryBall>();

    public LotteryChoiceBall(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lottery_choice_ball_layout, this, true);
    }

    public LotteryChoiceBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lottery_choice_ball_layout, this, true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LotteryChoice);
        mTitle = array.getString(R.styleable.LotteryChoice_title);
        mBlue = array.getInt(R.styleable.LotteryChoice_blue, 0);
        // Each comma-separated piece goes straight to Integer.valueOf, so the attribute must be
        // plain digits such as "3,8,15"; a space or an empty piece throws NumberFormatException.
        String redstr = array.getString(R.styleable.LotteryChoice_red);
        if (redstr != null && redstr.trim().length() > 0) {
            String[] ss = redstr.split(redSplit);
            for (String item : ss) {
                mRedList.add(Integer.valueOf(item));
            }
        }

        array.recycle();

    }

    @SuppressLint("NewApi")
    public LotteryChoiceBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.lottery_choice_ball_layout, this, true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LotteryChoice);
        mTitle = array.getString(R.styleable.LotteryChoice_title);
        mBlue = array.getInt(R.styleable.LotteryChoice_blue, 0);
        String redstr = array.getString(R.styleable.LotteryChoice_red);
        if (redstr != null && redstr.trim().length() > 0) {
            String[] ss = redstr.split(redSplit);
            for (String item : ss) {
                mRedList.add(Integer.valueOf(item));
            }
        }

        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitleView = (TextView) findViewById(R.id.title);
        ballBlue = (LotteryBall) findViewById(R.id.red_ball_result_blue01);
        ballRedList.add((LotteryBall) findViewById(R.id.red_ball_result_red01));
        ballRedList.add((LotteryBall) findViewById(R.id.red_ball_result_red02));
        ballRedList.add((LotteryBall) findViewById(R.id.red_ball_result_red03));
        ballRedList.add((LotteryBall) findViewById(R.id.red_ball_result_red04));
        ballRedList.add((LotteryBall) findViewById(R.id.red_ball_result_red05));
        ballRedList.add((LotteryBall) findViewById(R.id.red_ball_result_red06));

        // Only the red slots get this as their listener, so taps on the blue slot reach nothing
        // here.
        for (LotteryBall ball : ballRedList) {
            ball.setOnSelectListener(this);
        }

        resetView();
    }

    private void resetView() {
        resetTitle();
        resetBall();
    }

    private void resetTitle() {
        // Hides the title row when no title attribute was given.
        if (mTitle == null) {
            mTitleView.setVisibility(View.GONE);
        } else {

            mTitleView.setText(mTitle);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts mRedList in place and fills the slots in order, so reds [12,3,25] show as 03, 12, 25
     * followed by three blank slots; reds past the sixth are not shown. Every slot is set
     * selected, so all of them are drawn in full color.
     */
    private void resetBall() {
        ballBlue.setBallValue(mBlue);
        ballBlue.setSelected(true);
        Collections.sort(mRedList, new SortAscending());
        int index = 0;
        for (LotteryBall ball : ballRedList) {
            ball.setBallValue((index < mRedList.size()) ? mRedList.get(index) : 0);
            ball.setSelected(true);
            index += 1;
        }
    }

    /**
     * Only a bet of exactly six reds and a nonzero blue is written, e.g. reds 33,1,14,5,22,9 with
     * blue 7 give "01,05,09,14,22,33#07"; any other bet returns null.
     */
    public String generateTicketData() {
        if (mRedList.size() == 6 && mBlue != 0) {
            DecimalFormat df = new DecimalFormat("00");
            Collections.sort(mRedList);
            StringBuffer buffer = new StringBuffer();
            for (int red : mRedList) {
                buffer.append(df.format(red) + ",");
            }
            if (buffer.length() > 0) {
                // Drops the trailing comma before the blue part is added.
                buffer.deleteCharAt(buffer.length() - 1);
                buffer.append("#" + df.format(mBlue));
            }
            return buffer.toString();
        }
        return null;
    }

    /**
     * Returns the list itself, so any change the caller makes alters this bet.
     */
    public List<Integer> getSelectionRed() {
        return mRedList;
    }

    public int getSelectionBlue() {
        return mBlue;
    }

    /**
     * Appends without a redraw or a duplicate check, and returns false.
     */
    public boolean addRed(int red) {
        mRedList.add(Integer.valueOf(red));
        return false;
    }

    public boolean deleteRed(int red) {
        int index = 0;
        // Returning right after the removal means the loop's iterator is never used again, which
        // avoids a ConcurrentModificationException; only the first equal value is removed, and
        // true is returned whether or not one was found.
        for (Integer item : mRedList) {
            if (item == red) {
                mRedList.remove(index);
                return true;
            }
            index += 1;
        }
        return true;
    }

    public boolean addBlue(int blue) {

        mBlue = blue;
        return true;
    }

    /**
     * Clears the blue only when it matches the given value.
     */
    public boolean deleteBlue(int blue) {
        if (mBlue == blue) {
            mBlue = 0;
        }
        return true;
    }

    public boolean addRed(List<Integer> redlist) {
        mRedList.clear();
        mRedList.addAll(redlist);
        resetBall();
        return true;
    }

    /**
     * Removes one occurrence per listed value and does not redraw.
     */
    public boolean deleteRed(List<Integer> redlist) {
        for (Integer item : redlist) {
            deleteRed(item.intValue());
        }
        return true;
    }

    private class SortAscending implements Comparator<Integer> {
        public int compare(Integer o1, Integer o2) {
            // Orders ascending by subtraction: a negative result puts o1 first.
            return o1.intValue() - o2.intValue();
        }
    }

    /**
     * Type "0", matched ignoring case, changes the red list and any other type changes the blue
     * value; balltype must not be null, since equalsIgnoreCase is called on it. The redraw follows
     * every change.
     */
    public void ballChanged(int ballvalue, String balltype, boolean selected) {
        if (balltype.equalsIgnoreCase(LotteryBall.RED_BALL)) {
            if (selected) {
                addRed(ballvalue);
            } else {
                deleteRed(ballvalue);
            }
        } else {
            if (selected) {
                addBlue(ballvalue);
            } else {
                deleteBlue(ballvalue);
            }
        }

        resetBall();
    }

    public void clear() {
        mRedList.clear();
        mBlue = 0;
        resetBall();
    }

    public void clearRed() {
        mRedList.clear();
        resetBall();
    }

    public void clearBlue() {
        mBlue = 0;
        resetBall();
    }

    private OnBallClickListener mListener = null;

    public void setOnBallClickListener(OnBallClickListener l) {
        mListener = l;
    }

    public interface OnBallClickListener {
        public void onBallRemoved(int ballValue, String ballType, boolean select);
    }

    @Override
    public void onSelected(LotteryBall ballView, String ballType, boolean select) {
        if (mListener != null) {
            mListener.onBallRemoved(ballView.getBallValue(), ballType, select);
        }
    }
}
