/*
 * Shows one lottery record at a time in a strip that rolls to the next record on each updateView
 * call, with the lottery price next to it. On inflation it asks the server for the top 8 records
 * and the price. The record list replaces mRecords, and updateData fills the strip from the entry
 * at current. updateView, called through HomePageFragment's refreshLotteryRecordMessage, slides
 * the strip up and out. When that animation ends, current moves on cyclically, the text is
 * refreshed and the strip slides back in from below.
 */
package cn.com.veltavia.flow.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.LotteryPrice;
import cn.com.veltavia.http.bean.LotteryRecord;
import cn.com.veltavia.http.lottery.HttpGetLotteryPrice;
import cn.com.veltavia.http.lottery.HttpGetTopNRecord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RollViewTopNLottery extends LinearLayout {

    /**
     * Length of each half of a roll, in milliseconds: out to the top, then in from the bottom.
     */
    private static final int ANIM_DURATION = 500;

    /**
     * Number of records requested from HttpGetTopNRecord.
     */
    private static final int TOP_N = 8;

    private LinearLayout mRollView;

    private TextView mPhone, mContent, mPrice;

    /**
     * Index of the shown record. It can exceed the list size after a refresh shrinks the list, so
     * updateData clamps it.
     */
    private int current = 0;

    /**
     * The same list object is kept for the whole life of the view; a refresh clears it and refills
     * it.
     */
    private List<LotteryRecord> mRecords = new ArrayList<LotteryRecord>();

    private Context mContext;

    public RollViewTopNLottery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated with attachToRoot true, so the strip's children sit inside this layout and can
        // be found in onFinishInflate.
        LayoutInflater.from(context).inflate(R.layout.layout_roll_view_lottery,
                this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRollView = (LinearLayout) findViewById(R.id.rollView);
        mPhone = (TextView) findViewById(R.id.phone);
        mContent = (TextView) findViewById(R.id.content);
        mPrice = (TextView) findViewById(R.id.price_lottery);
        // Both requests start as soon as the children are found, so mPhone, mContent and mPrice
        // exist before any result arrives.
        getLotteryTopNRecord();
        getLotteryPrice();
    }

    private void getLotteryPrice() {
        HttpGetLotteryPrice http = new HttpGetLotteryPrice(mContext);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String json) {
                Type type = new TypeToken<LotteryPrice>() {
                }.getType();
                LotteryPrice result = new Gson().fromJson(json.trim(), type);
                if (result != null) {
                    // Fills the price into the price_lottery_param string resource.
                    mPrice.setText(mContext.getString(R.string.price_lottery_param, result.getLotteryprice()));
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
            }

        });
    }

    private void getLotteryTopNRecord() {
        HttpGetTopNRecord http = new HttpGetTopNRecord(mContext, TOP_N);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String json) {
                Type type = new TypeToken<ArrayList<LotteryRecord>>() {
                }.getType();
                List<LotteryRecord> list = new Gson().fromJson(json.trim(), type);
                // A non-null result replaces all records and shows the entry at current at once.
                if (list != null) {
                    mRecords.clear();
                    mRecords.addAll(list);
                    updateData();
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
            }

        });
    }

    private void updateData() {

        // Nothing is shown until the first records arrive.
        if (mRecords.isEmpty()) {
            return;
        }

        // If a refresh shrinks the list from 8 to 3 while current is 5, record 0 is shown. The
        // next roll then moves current to 6, which wraps to 0.
        LotteryRecord rcd = mRecords.get(current >= mRecords.size() ? 0 : current);

        mContent.setText(String.valueOf(rcd.getBonus()));

        mPhone.setText(formFuzzyPhoneNumber(rcd.getFkUser()));
    }

    // Masks the middle third of the number with '*'
    private String formFuzzyPhoneNumber(String phone) {

        // For "12345678901": len 11, perLen 3, midLen 5, so the result is "123*****901". For a
        // two-character value perLen is 0, so both characters become stars, and an empty value
        // stays empty.
        int len = phone.length();
        int perLen = len / 3;

        int firstLen = perLen;
        int lastLen = perLen;
        int midLen = len - firstLen - lastLen;

        String middle = phone.substring(firstLen, firstLen + midLen);
        int starCount = middle.length();
        String result = "";
        while (starCount > 0) {
            result += "*";
            starCount--;
        }

        phone = phone.substring(0, firstLen) + result + phone.substring(firstLen + midLen, len);
        return phone;

    }

    public void updateView() {
        // A no-op until at least one record has arrived, so the strip never rolls while empty.
        if (mRecords.size() >= 1) {
            translateToTop();
        }
    }

    private void translateFromBottom() {
        // Moves from one own height below into place; fill-after keeps it resting there.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(ANIM_DURATION);
        anim.setFillAfter(true);
        mRollView.startAnimation(anim);
    }

    private void translateToTop() {
        // Moves from place to one own height above. Fill-after keeps the strip out of view until
        // the listener has changed the text.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        anim.setDuration(ANIM_DURATION);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Wraps the index; with 8 records, 7 becomes 0.
                current++;
                if (current >= mRecords.size()) {
                    current = 0;
                }
                // The text is swapped while the strip is out of view, then it slides back in
                // showing the new record.
                updateData();
                translateFromBottom();
            }
        });
        mRollView.startAnimation(anim);
    }

}
