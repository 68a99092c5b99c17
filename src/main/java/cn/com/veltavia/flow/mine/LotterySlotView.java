/*
 * A compound view that shows the user's lottery records and bonus balance. The constructor
 * inflates the layout, and onFinishInflate finds the children, starts a loading spinner and fires
 * two requests: the last 2 records and the user account. Their callbacks fill the list adapter and
 * the two money labels. The check-all button switches between the short list and the full list
 * through isCheckAllLottery. The market and withdraw buttons forward to a CALLBACK, which is a
 * no-op until setCallback supplies one, and updateMoney re-requests only the account.
 */
package cn.com.veltavia.flow.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.adapter.MineLotteryRecordAdapter;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.MineLotteryRecord;
import cn.com.veltavia.http.bean.UserAccount;
import cn.com.veltavia.http.lottery.HttpQueryLotteryRecord;
import cn.com.veltavia.http.user.HttpGetUserAccount;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LotterySlotView extends LinearLayout {
	
	/**
	 * True means the next click on the check-all button loads the full list. It flips on every
	 * click and goes back to true when the full-list request fails.
	 */
	private boolean isCheckAllLottery = true;
	private Button mCheckAllLottery, mGoMarket, mGoWithdraw;
	private TextView mHistoryView, mMoneyView;
	
	private Context mContext;
	/**
	 * The no-op default lets the market and withdraw clicks call mCallback without a null check
	 * before setCallback has run.
	 */
	private CALLBACK mCallback = new EmptyCallback();
	
	private LayoutInflater minflater;
	private MineLotteryRecordAdapter mineLotteryRecordAdapter;
	private ListView mineLotteryListView;
	private UserAccount mUserAccount;
	private ImageView mLoading;
	
	public interface CALLBACK {
		public void goMarket();
		public void goWithdraw();
	} 
	
	private class EmptyCallback implements CALLBACK {
		@Override
		public void goMarket() {}
		@Override
		public void goWithdraw() {}
	}

	public LotterySlotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		minflater = LayoutInflater.from(context);
		// Inflating with attachToRoot true makes the layout's views children of this one, so the
		// findViewById calls in onFinishInflate find them.
		LayoutInflater.from(context).inflate(R.layout.layout_lottery_slot_mine, this, true);
	}
	
	@Override
    protected void onFinishInflate(){
        super.onFinishInflate();
		mineLotteryListView = (ListView) findViewById(R.id.mine_lottery_record_listview);
		// The header is added before setAdapter, as older platform versions require, and the false
		// argument makes the header row unselectable.
		mineLotteryListView.addHeaderView(minflater.inflate(R.layout.mine_lottory_record_head_item, null),null ,false);
		mineLotteryRecordAdapter = new MineLotteryRecordAdapter(mContext, mineLotteryListView);
		mineLotteryListView.setAdapter(mineLotteryRecordAdapter);
		
		mHistoryView = (TextView) findViewById(R.id.history_money);
		mMoneyView = (TextView) findViewById(R.id.money);
		// The labels show 0 until the account request answers, so the format string still gets its
		// argument.
		mHistoryView.setText(mContext.getString(R.string.history_money, 0));
		mMoneyView.setText(String.valueOf(0));
		
		mCheckAllLottery = (Button) findViewById(R.id.checkall_lottery);
		mGoMarket= (Button) findViewById(R.id.go_market);
		mGoWithdraw= (Button) findViewById(R.id.go_withdraw);
		
		ViewClickListener mlistener = new ViewClickListener();
		mCheckAllLottery.setOnClickListener(mlistener);
		mGoMarket.setOnClickListener(mlistener);
		mGoWithdraw.setOnClickListener(mlistener);
		
		mLoading = (ImageView) findViewById(R.id.loading);
		
		// The spinner keeps rotating until a record request answers or fails.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);	
	    if (operatingAnim != null) {
	    	operatingAnim.setInterpolator(new LinearInterpolator());	
	    	mLoading.startAnimation(operatingAnim);
	    }	
	    
		// The requests start only after every child view has been found, because their callbacks
		// write straight into those views.
		getLastNLotteryRcd(2);
		getUserAccountInfo();
	}

	public UserAccount getmUserAccount() {
		return mUserAccount;
	}

	/**
	 * Setting the account here does not refresh the money labels; only the request callback does
	 * that.
	 */
	public void setmUserAccount(UserAccount mUserAccount) {
		this.mUserAccount = mUserAccount;
	}

	private void getUserAccountInfo() {
		HttpGetUserAccount http = new HttpGetUserAccount(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<UserAccount>() {}.getType();
				// If the body parses to null, or the request fails, the labels keep their previous
				// values.
				UserAccount result = new Gson().fromJson(t.trim(), type);
				if (result != null) {
					mUserAccount = result;
					if (mHistoryView != null) {
						mHistoryView.setText(mContext.getString(R.string.history_money, mUserAccount.getHistoryTotla()));
					}
					if (mMoneyView != null) {
						mMoneyView.setText(String.valueOf(mUserAccount.getAvailableBonus()));
					}
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}			
		});
	}
	
	private void getLastNLotteryRcd(int n) {
		// The full-list request differs only in passing -1 where this passes n; the button toggle
		// uses n = 2 to restore the initial list.
		HttpQueryLotteryRecord http = new HttpQueryLotteryRecord(mContext, 0, n);
		http.doPost(http.getPostParams() ,new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<MineLotteryRecord>>() {}.getType();
				ArrayList<MineLotteryRecord> rcds = new Gson().fromJson(t.trim(), type);
				if (rcds != null) {
					mineLotteryRecordAdapter.setRecords(rcds);
				}
				// The spinner is hidden once and never restarted, so later toggle requests load
				// without any spinner.
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				mLoading.clearAnimation();
				mLoading.setVisibility(View.GONE);
			}			
		});
	}
	
	/**
	 * On success the button keeps its roll-back label; only a failure resets it.
	 */
	private void getAllLotteryRcd() {
		HttpQueryLotteryRecord http = new HttpQueryLotteryRecord(mContext, 0, -1);
		http.doPost(http.getPostParams(), new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<MineLotteryRecord>>() {}.getType();
				ArrayList<MineLotteryRecord> rcds = new Gson().fromJson(t.trim(), type);
				if (rcds != null) {
					mineLotteryRecordAdapter.setRecords(rcds);
				}
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// Nothing was loaded, so the button offers to check all again.
				isCheckAllLottery = true;
				mCheckAllLottery.setText(R.string.check_all);
				mLoading.clearAnimation();
				mLoading.setVisibility(View.GONE);
			}
		});
	
	}
	
	/**
	 * A null argument is ignored, so the previous callback, or the no-op default, stays in place.
	 */
	public void setCallback(CALLBACK callback) {
		if (callback != null) {
			mCallback = callback;
		}
	}
	
	/**
	 * Refreshes the balance labels only; the record list is not reloaded.
	 */
	public void updateMoney() {
		getUserAccountInfo();
	}
	
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.checkall_lottery:

				// The label and flag change before the request answers. For example, the first
				// click sets the flag to false, shows roll back and loads all records; the second
				// click restores check all and reloads the last 2.
				if (isCheckAllLottery) {
					isCheckAllLottery = false;
					mCheckAllLottery.setText(R.string.roll_back);
					getAllLotteryRcd();
				} else {
					isCheckAllLottery = true;
					mCheckAllLottery.setText(R.string.check_all);
					getLastNLotteryRcd(2);
				}
				break;
				
			case R.id.go_market:
				mCallback.goMarket();
				break;
				
			case R.id.go_withdraw:
				// Withdraw is forwarded only once the account has loaded and shows a positive
				// bonus; otherwise the click does nothing.
				if (mUserAccount != null && mUserAccount.getAvailableBonus() > 0) {
					mCallback.goWithdraw();
				}
				break;

			default:
				break;
			}
		}
	}
}
