/*
 * Displays one exchange record as a row with two faces. The front face shows the record's time,
 * the good's name and its image. The slide button, shown only when the record has a nonzero ticket
 * id, animates a second face in from the right and fetches the ticket's details. The ticket
 * password is written into the detail text, and the last fetched ticket is cached for reuse.
 * setRcd binds a record and uses the views found in onFinishInflate, so it must come after
 * inflation.
 */
package cn.com.veltavia.flow.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.ExchangeRecord;
import cn.com.veltavia.http.bean.TicketInfo;
import cn.com.veltavia.http.good.HttpGetTicketInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalBitmap;

// 兑换记录项
public class ExchangeRecordView extends LinearLayout {
	
	private Context mContext;
	/**
	 * Length in milliseconds of both slide animations.
	 */
	private static final int ANIM_DURATION = 500;
	
	private TextView mTime;
	private TextView mContent;
	private TextView mDetail;
	private ExchangeRecord mRcd;
	/**
	 * The last ticket fetched. It is reused only while its pkTicket equals the current record's
	 * fkTicket.
	 */
	private TicketInfo mTikInfo;
	
	private ImageButton mSlidBtn;
	private LinearLayout mPerface;	// 原来的面
	private LinearLayout mNextface;	// 侧滑后出现的面
	private ImageView	mHeadImage;	// 左边显示的图标
	
	/**
	 * True while the second face is shown. The slide button reads it to pick the slide direction.
	 */
	private boolean isShowDetail = false;
	
	private FinalBitmap mBitmapLoader;
	/**
	 * Placeholder and failure images, decoded once per row and passed to FinalBitmap on every
	 * image load.
	 */
	Bitmap loadingBitmap = null;
	Bitmap failBitmap = null;

	
	public ExchangeRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_exchange_record, this, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mBitmapLoader = FinalBitmap.create(mContext);
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
		failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_fail);
		mTime = (TextView)findViewById(R.id.time);
		mContent = (TextView)findViewById(R.id.content);
		mDetail = (TextView)findViewById(R.id.detail);
		mSlidBtn = (ImageButton)findViewById(R.id.slidBtn);
		mPerface = (LinearLayout)findViewById(R.id.perface);
		mNextface = (LinearLayout)findViewById(R.id.nextface);
		mHeadImage = (ImageView)findViewById(R.id.headImage);
	
		
		mSlidBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowDetail) {
					isShowDetail = false;
					slidViewBack();		// 滑回原来的面
				}
				else {
					isShowDetail = true;
					slidViewToLeft();	// 滑到下一个面
					// This placeholder stays until a cached or fetched ticket password replaces
					// it. It also stays if the request fails.
					mDetail.setText("请等待...");
					getTicketInfo();	// 请求票信息
				}
			}
		});
		
		
	}

	/** 兑换记录 */
	public ExchangeRecord getRcd() {
		return mRcd;
	}

	/**
	 * The record must not be null, because its fkTicket and good are read without checks. A ticket
	 * id of 0 hides the slide button, so such a row never opens its second face.
	 */
	public void setRcd(ExchangeRecord Rcd) {
		// A recycled row bound to another record starts again on its front face.
		if (this.mRcd != Rcd && isShowDetail) {
			isShowDetail = false;
			mSlidBtn.setImageResource(R.drawable.left_arrow);
			mNextface.clearAnimation();
			mNextface.setVisibility(View.GONE);
		}
		this.mRcd = Rcd;
		
		/** 设置初始化值 */
		if (mRcd.getFkTicket() == 0) mSlidBtn.setVisibility(View.GONE);
		else mSlidBtn.setVisibility(View.VISIBLE);
		
		mTime.setText(mRcd.getInsertTime());
		mContent.setText(mRcd.getGood().getGoodName());

		// FinalBitmap loads the good's picture into the icon, showing loadingBitmap until the load
		// finishes and failBitmap if it fails.
		mBitmapLoader.display(mHeadImage, mRcd.getGood().getGoodPic(), loadingBitmap, failBitmap);
	}
	
	/** 滑回原来的面 */
	private void slidViewBack() {
		mSlidBtn.setImageResource(R.drawable.left_arrow);
		// The X offset moves from 0 to one full width of the face, so it slides out to the right.
		// Fill-after holds it off screen until onAnimationEnd hides it.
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
				// GONE takes the second face out of layout after the slide, leaving only the front
				// face.
				mNextface.setVisibility(View.GONE);
			}
		});
		
		mNextface.startAnimation(anim);
	}
	
	/** 滑到下一个面 */
	private void slidViewToLeft() {
		mSlidBtn.setImageResource(R.drawable.right_arrow);
		// The X offset moves from one width to the right to 0, so the face slides in from the
		// right edge. Fill-after keeps it in place.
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
			
			// Nothing happens at the end, so the face stays visible until slidViewBack runs.
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		mNextface.startAnimation(anim);
	}
	
	/** 请求票信息 */
	private void getTicketInfo() {
		/** 先检查本地有没有 */
		if (mTikInfo != null && mRcd != null && mTikInfo.getPkTicket() == mRcd.getFkTicket())
			mDetail.setText(mTikInfo.getTicketPwd());
		/** 第一次请求，初始化mTikInfo */
		else if (mRcd != null) {
			// A request is sent only when no cached ticket matches the current record.
			reloadTicketInfo();
		}
	}
	
	/** 请求票信息 */
	private void reloadTicketInfo() {
		
		// The request is keyed by the record's ticket id.
		HttpGetTicketInfo http = new HttpGetTicketInfo(mContext, mRcd.getFkTicket());
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				
				Type type = new TypeToken<TicketInfo>(){}.getType();
				TicketInfo result = new Gson().fromJson(t.trim(), type);
				// The cache and the text change only when the parse gives a ticket. A null result
				// leaves the placeholder text.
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
