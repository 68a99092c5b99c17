/*
 * Draws one numbered lottery ball as an image with a two-digit number on top, and holds its type
 * ("0" red, "1" blue), its value and a selected flag. Values come from the constructor attributes
 * or from setters. onFinishInflate finds the child views and does the first drawing, so every
 * redraw needs it to have run. A tap on the image or the number flips the flag and reports it
 * through OnSelectListener without redrawing; the picture changes only through setSelected,
 * setBallType or setBallValue, which owners such as LotteryBlueBall call in response.
 */
package cn.com.veltavia.flow.lottery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

import java.text.DecimalFormat;

public class LotteryBall extends RelativeLayout {
        public static final String RED_BALL = "0";
        public static final String BLUE_BALL = "1";

       private ImageView mImg;
        private TextView mNum;

    private boolean selected = false;

        /**
         * Reads no attributes, so the ball keeps the field defaults: red, value 0, unselected.
         */
        public LotteryBall(Context context) {
                super(context);
                LayoutInflater.from(context).inflate(R.layout.lottery_ball_layout, this, true);
        }
        public LotteryBall(Context context, AttributeSet attrs) {
                super(context, attrs);
                LayoutInflater.from(context).inflate(R.layout.lottery_ball_layout, this, true);
                
                // These reads override the field initializers, which Java runs before this body;
                // if the XML omits ballType, getString yields null and setSelect then picks no
                // image.
                TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LotteryBall);
                ballType = array.getString(R.styleable.LotteryBall_ballType);               
                ballValue = array.getInt(R.styleable.LotteryBall_text, 0);
                selected = array.getBoolean(R.styleable.LotteryBall_selected, false);
                array.recycle();
        }

        public LotteryBall(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                LayoutInflater.from(context).inflate(R.layout.lottery_ball_layout, this, true);
                
                TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LotteryBall);
                ballType = array.getString(R.styleable.LotteryBall_ballType);           
                ballValue = array.getInt(R.styleable.LotteryBall_text, 0);
                selected = array.getBoolean(R.styleable.LotteryBall_selected, false);
                array.recycle();
        }


        /**
         * Though placed after the constructors, this initializer runs right after super() and
         * before any constructor body.
         */
        private String ballType = RED_BALL;

        public String getBallType() {
                return ballType;
        }

        public void setBallType(String ballType) {
                this.ballType = ballType;
                updateView();
        }

        private int ballValue = 0;

        public int getBallValue() {
                return ballValue;
        }

        public void setBallValue(int ballValue) {
                this.ballValue = ballValue;
                updateView();
        }

        @Override
        protected void onFinishInflate() {
                super.onFinishInflate();
                
                // The ids come from lottery_ball_layout, which the constructor inflated into this
                // view; until this point mImg and mNum are null.
                mImg = (ImageView)findViewById(R.id.img);
                mNum = (TextView)findViewById(R.id.num);
                
                if (ballValue <= 0) {
                        mNum.setText(null);
                } else {
                        DecimalFormat df = new DecimalFormat("00");
                        mNum.setText(df.format(ballValue));
                }
                // setSelect rewrites the number text too, so its output replaces the text set just
                // above.
                setSelect(selected);
                // Both children get the same handler, so a tap anywhere on the ball toggles it.
                mImg.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View v) {
                                onClickEvent();
                        }
                });
                mNum.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View v) {
                                onClickEvent();
                        }
                });
        }
        
        /**
         * Redraws for the current flag; the setters call it so that a new type or value shows at
         * once.
         */
        private void updateView() {
                setSelect(selected);
        }
        
        private LotteryBall.OnSelectListener listener;
        
        public void setOnSelectListener(LotteryBall.OnSelectListener l) {
                listener = l;
        }
        
        /**
         * Only flips the flag and passes the new value on; the image and text color stay as they
         * were until a setter redraws.
         */
        private void onClickEvent() {
                selected = !selected;
                if (listener != null) {
                        listener.onSelected(this, ballType, selected);
                }
        }
        
        /**
         * Keeps the flag in step with what is drawn; a type other than the two constants leaves
         * the image unchanged but still sets the text color.
         */
        private void setSelect(boolean select) {
                if (select) {
                        selected = true;
                        if (RED_BALL.equals(ballType)) {
                                mImg.setImageResource(R.drawable.redball);
                        } else if (BLUE_BALL.equals(ballType)) {
                                mImg.setImageResource(R.drawable.blueball);
                        }
                        mNum.setTextColor(getResources().getColor(R.color.white));
                } else {
                        selected = false;
                        if (RED_BALL.equals(ballType)) {
                                mImg.setImageResource(R.drawable.redball_light);
                        } else if (BLUE_BALL.equals(ballType)) {
                                mImg.setImageResource(R.drawable.blueball_light);
                        }
                        mNum.setTextColor(getResources().getColor(R.color.black));
                }
                // DecimalFormat("00") pads to two digits, e.g. 7 shows as "07" and 12 as "12"; 0
                // leaves the ball blank.
                if (ballValue == 0) {
                        mNum.setText(null);
                } else {
                        DecimalFormat df = new DecimalFormat("00");
                        mNum.setText(df.format(ballValue));
                }
        }
        
        @Override
        public boolean isSelected() {
                return selected;
        }

        /**
         * Overrides View's selection without calling super, so only this class's flag and drawing
         * change, not View's own selected state.
         */
        @Override
        public void setSelected(boolean select) {
                selected = select;
                updateView();
        }
        
        /**
         * The flag passed is the one after the toggle, so true means the ball has just become
         * selected.
         */
        public interface OnSelectListener {
                /**
                 * Call back when selection changed
                 * @param ball
                 * @param ballType
                 * @param select
                 */
                public void onSelected(LotteryBall ball, String ballType, boolean select);
        };
}
