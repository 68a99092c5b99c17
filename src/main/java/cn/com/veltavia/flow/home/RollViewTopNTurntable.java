/*
 * Shows one turntable winner record at a time and rolls through the latest records with a slide
 * animation, next to the turntable price. Once inflation finishes, two independent requests start:
 * one fills mRecords and shows a record, the other formats the price into its label. Each call to
 * updateView slides the row up and out. When that slide ends, the index advances with wraparound,
 * the text is swapped and the row slides back in from below. mRecords and current are shared
 * between the request callback and the animation listener.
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
import cn.com.veltavia.http.bean.Turntable;
import cn.com.veltavia.http.bean.TurntableRecord;
import cn.com.veltavia.http.bean.TurntableResult;
import cn.com.veltavia.http.turntable.HttpGetTopNTurntableRecord;
import cn.com.veltavia.http.turntable.HttpGetTurntable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RollViewTopNTurntable extends LinearLayout {
	private LinearLayout mRollView;
    private TextView mPhone;
    private TextView mContent;
	private TextView mPrice;
    private Context mContext;
    
    /**
     * Duration of each slide in milliseconds, used for both the outgoing and the incoming half, so
     * one full roll takes about 1000 ms.
     */
    private static final int ANIM_DURATION = 500;
    private static final int TOP_N = 8;
    /**
     * Index of the record on screen; it is only advanced in the end-of-slide callback and wraps
     * back to 0 after the last record.
     */
    private int current = 0;

    private List<TurntableRecord> mRecords = new ArrayList<TurntableRecord>();
    
	public RollViewTopNTurntable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_roll_view_turntable, this, true);
	}
	
    @Override 
    protected void onFinishInflate() { 
        super.onFinishInflate();
        mRollView = (LinearLayout) findViewById(R.id.rollView);
        mPhone = (TextView) findViewById(R.id.phone);
        mContent = (TextView) findViewById(R.id.content);
        mPrice = (TextView)findViewById(R.id.price_turntable);
        
        // Runs after the child lookups above because both callbacks write into those views.
        getTurntableTopNRecord();
        getTurntablePrice();
    }

	private void getTurntablePrice() {
		HttpGetTurntable httpGetTurntable = new HttpGetTurntable(mContext);
        httpGetTurntable.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String response) {
	            Type type = new TypeToken<TurntableResult<Turntable>>(){}.getType();
				TurntableResult<Turntable> result 
	            	= new Gson().fromJson(response.trim(), type);
				// The label only changes when the server reports success and sends a body;
				// otherwise it keeps its layout text.
				if(result.isSucess()) {
					Turntable tempTable = result.getBody();
					if(tempTable != null) {
						mPrice.setText(mContext.getString(R.string.price_turnable_param, tempTable.getTablePrice()));
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				
			}
        });
	}
	
	private void getTurntableTopNRecord() {
		HttpGetTopNTurntableRecord http = new HttpGetTopNTurntableRecord(mContext, TOP_N);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String response) {
                Type type = new TypeToken<ArrayList<TurntableRecord>>(){}.getType();
                ArrayList<TurntableRecord> list = new Gson().fromJson(response.trim(), type);
                // A null parse leaves the old records in place, while any non-null list, even an
                // empty one, replaces them wholesale.
                if(list != null) {
                	mRecords.clear();
                    mRecords.addAll(list);
                    updateData();
                }
                
            }

          @Override
          public void onFailure(int errorNo, String strMsg) {
              
          }
        });
	}
	
	private void updateData() {
		if(mRecords.isEmpty()) {
			return;
		}
		// current is not reset when a new list arrives, so it can point past the end; for example,
		// with current 5 and 3 new records, index 0 is shown, and the next advance sees 6 >= 3 and
		// wraps to 0.
		TurntableRecord rcd = mRecords.get(current >= mRecords.size() ? 0 : current);
		mContent.setText(rcd.getPrize().getPrizeName());
		mPhone.setText(rcd.getUser().getFuzzyPhoneNumber());
	}
	
	public void updateView() {
		if(mRecords.size() >= 1) {
			translateToTop();
		}
	}
	
	private void translateFromBottom() {
        // Starts one full row height below its resting place and ends on it, bringing the new text
        // up into view.
        TranslateAnimation animationTranslate = new TranslateAnimation(
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animationTranslate.setDuration(ANIM_DURATION);
        animationTranslate.setFillAfter(true);
        mRollView.startAnimation(animationTranslate);
	}
	
	private void translateToTop() {
		// Moves the row from rest to one full height above it, and fillAfter holds it there, out
		// of view, until the listener swaps the text.
		TranslateAnimation animationTranslate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
			animationTranslate.setDuration(ANIM_DURATION);
			animationTranslate.setFillAfter(true);
			animationTranslate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// With 8 records, current goes 7, then 8, which wraps to 0, so the roll cycles in
				// order for as long as updateView keeps being called.
				current++;
				if(current >= mRecords.size()) {
					current = 0;
				}
				updateData();
				// The text is replaced while the row is out of view, so the swap itself is never
				// seen.
				translateFromBottom();
			}
		});
		mRollView.startAnimation(animationTranslate);
	}
}
