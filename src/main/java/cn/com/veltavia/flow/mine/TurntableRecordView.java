/*
 * A list row for one turntable record, with a front face showing time and prize name and a detail
 * face that slides over it. setRcd binds a record, resets an open detail face when a different
 * record is bound, and shows the slide button only when the record's fkTicket is neither 0 nor 1.
 * Clicking the button slides the detail face in or out. Sliding it in fetches ticket information,
 * which reuses the cached mTikInfo when its pkTicket matches the record's fkTicket and otherwise
 * requests it again. setRcd touches child views, so it must run after onFinishInflate.
 */
package cn.com.veltavia.flow.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.TicketInfo;
import cn.com.veltavia.http.bean.TurntableRecord;
import cn.com.veltavia.http.good.HttpGetTicketInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TurntableRecordView extends LinearLayout {
	
	private TextView mTime;
	private TextView mContent, mDetail;
	private ImageButton mSlidBtn;
	private LinearLayout mPerface, mNextface;
	
	/**
	 * Flipped on click before the animation starts, so it records the face the row is moving
	 * toward.
	 */
	private boolean isShowDetail = false;
	private TurntableRecord mRcd;
	/**
	 * Last fetched ticket; it survives rebinding and is reused only when its id matches the bound
	 * record.
	 */
	private TicketInfo mTikInfo;
	private Context mContext;
	/**
	 * Duration of both slide animations, in milliseconds.
	 */
	private static final int ANIM_DURATION = 500;

	public TurntableRecord getRcd() {
		return mRcd;
	}

	public void setRcd(TurntableRecord mRcd) {
		// A recycled row bound to another record starts again on its front face.
		if (this.mRcd != mRcd && isShowDetail) {
			isShowDetail = false;
			mSlidBtn.setImageResource(R.drawable.left_arrow);
			mNextface.clearAnimation();
			mNextface.setVisibility(View.GONE);
		}
		this.mRcd = mRcd;
		// Example: an fkTicket of 0 or 1 hides the slide button; an fkTicket of 5 shows it.
		if (this.mRcd.getFkTicket() != 0 && this.mRcd.getFkTicket() != 1) {
			mSlidBtn.setVisibility(View.VISIBLE);
		} else {
			mSlidBtn.setVisibility(View.GONE);
		}
		mTime.setText(this.mRcd.getInsertTime());
		// getPrize() must not be null here.
		mContent.setText(this.mRcd.getPrize().getPrizeName());
	}

	public TurntableRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_turntable_record, this, true);
	}
	
	@Override
    protected void onFinishInflate(){
        super.onFinishInflate();
		
		mTime = (TextView) findViewById(R.id.time);
		mContent = (TextView) findViewById(R.id.content);
		mDetail = (TextView) findViewById(R.id.detail);
		mSlidBtn = (ImageButton) findViewById(R.id.slidBtn);
		mPerface = (LinearLayout) findViewById(R.id.perface);
		mNextface = (LinearLayout) findViewById(R.id.nextface);
		
		mSlidBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowDetail) {
					isShowDetail = false;

					slidViewBack();
				} else {
					isShowDetail = true;

					slidViewToLeft();

					// This placeholder stays if the ticket request fails, because onFailure leaves
					// mDetail unchanged.
					mDetail.setText("请等待...");
					getTicketInfo();
				}
			}
		});
		
	}
	
	private void slidViewBack() {
		mSlidBtn.setImageResource(R.drawable.left_arrow);
		// Moves the detail face from its place to one full own width to the right.
		// onAnimationStart makes sure it is visible during the slide, and onAnimationEnd hides it.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(ANIM_DURATION);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
				mNextface.setVisibility(View.VISIBLE);
			}	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mNextface.setVisibility(View.GONE);
			}
		});
		mNextface.startAnimation(anim);
	}
		
	private void slidViewToLeft() {
		mSlidBtn.setImageResource(R.drawable.right_arrow);
		// Brings the detail face in from one own width to the right. fillAfter keeps it in place,
		// and it stays VISIBLE because onAnimationEnd does nothing.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(ANIM_DURATION);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mNextface.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mNextface.startAnimation(anim);
	}
		
	private void getTicketInfo() {
		// Cache hit example: a cached pkTicket of 7 and a record fkTicket of 7 show the stored
		// password without a request. With no bound record nothing is fetched and the placeholder
		// stays.
		if (mTikInfo != null && mRcd != null && mTikInfo.getPkTicket()==mRcd.getFkTicket()) {  //没有切换list_item
			mDetail.setText(mTikInfo.getTicketPwd());
		} else {
			if (mRcd != null) { // 区别于listview的状态复用
				reloadTicketInfo();
			}
		}
	}
	
	private void reloadTicketInfo() {
		// The ticket id is read when the request is built. A non-null result replaces the cache
		// and the detail text.
		HttpGetTicketInfo http = new HttpGetTicketInfo(mContext, mRcd.getFkTicket());
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<TicketInfo>() {}.getType();
				TicketInfo result = new Gson().fromJson(t.trim(), type);
				
				if (result != null) {
					mTikInfo = result;
					mDetail.setText(mTikInfo.getTicketPwd());
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}
}
