/*
 * Lets the user pick one blue ball out of sixteen LotteryBall children, keeping the chosen value
 * in mBlue, with 0 meaning none. It registers itself as the listener on every child, so a tap
 * reaches onSelected, which updates mBlue and redraws all balls through resetBall before telling
 * its own OnBallClickListener. A button and the end of onFinishInflate both pick a random value,
 * so any blue given in XML is replaced once inflation finishes.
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

public class LotteryBlueBall extends RelativeLayout implements LotteryBall.OnSelectListener {
    private int mBlue = 0;

    /**
     * Filled in onFinishInflate in id order 01 to 16; resetBall matches each ball by its value,
     * not by its position.
     */
    private List<LotteryBall> ballBlueList = new ArrayList<LotteryBall>();

    private Button mRandomChoice;

    public LotteryBlueBall(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lottery_blue_ball_layout, this, true);
    }

    public LotteryBlueBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lottery_blue_ball_layout, this, true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LotteryChoice);
        mBlue = array.getInt(R.styleable.LotteryChoice_blue, 0);
        array.recycle();

    }

    public LotteryBlueBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.lottery_blue_ball_layout, this, true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LotteryChoice);

        mBlue = array.getInt(R.styleable.LotteryChoice_blue, 0);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mRandomChoice = (Button) findViewById(R.id.random_blue);
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_01));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_02));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_03));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_04));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_05));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_06));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_07));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_08));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_09));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_10));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_11));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_12));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_13));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_14));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_15));
        ballBlueList.add((LotteryBall) findViewById(R.id.blue_ball_16));

        for (LotteryBall ball : ballBlueList) {
            ball.setOnSelectListener(this);
        }

        mRandomChoice.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                generateRandomBlueball();
            }
        });
        generateRandomBlueball();
    }

    /**
     * Keeps single selection: only a ball whose value equals mBlue is set selected and all others
     * are cleared, e.g. mBlue 5 lights ball 5 and dims the rest; with mBlue 0, only balls whose
     * value is 0 would match.
     */
    private void resetBall() {
        for (LotteryBall ball : ballBlueList) {
            ball.setSelected((mBlue == ball.getBallValue()));
        }
    }

    /**
     * Returns 0 when nothing is chosen.
     */
    public int getSelectBall() {
        return mBlue;
    }

    private void generateRandomBlueball() {
        Random ran = new Random();
        // Yields 1 to 16.
        mBlue = ran.nextInt(16) + 1;

        // The listener hears the new value before the balls are redrawn.
        if (mListener != null)
            mListener.onBlueBallClicked(mBlue, LotteryBall.BLUE_BALL, true);
        resetBall();
    }

    private OnBallClickListener mListener = null;

    public void setOnBallClickListener(OnBallClickListener l) {
        mListener = l;
    }

    public interface OnBallClickListener {
        public void onBlueBallClicked(int ballValue, String ballType, boolean select);
    }

    @Override
    public void onSelected(LotteryBall ballView, String ballType, boolean select) {
        if (select) {
            mBlue = ballView.getBallValue();
        } else {
            mBlue = 0;
        }
        resetBall();
        // Unlike generateRandomBlueball, this path calls the listener after the redraw.
        if (mListener != null) {
            mListener.onBlueBallClicked(ballView.getBallValue(), ballType, select);

        }
    }
}
