/*
 * Shows the user's exchange records as a list that switches between the latest three and the full
 * history. When the layout is inflated, the view wires the list to its adapter, starts a spinner
 * and requests the last three records. The button flips a shared flag and its label, then fetches
 * either the full history or the last three again. Each successful response replaces the adapter's
 * records. The first response of either kind stops the spinner, and a failed full fetch also puts
 * the button back to its "check all" state.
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

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.adapter.MineExchangeRecordAdapter;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.ExchangeRecord;
import cn.com.veltavia.http.exchange.HttpGetAllExchangeRcd;
import cn.com.veltavia.http.exchange.HttpGetLastNExchangeRcd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 兑换记录
 * 
 */
public class ExchangeHistorySlotView extends LinearLayout {
	
	private Context mContext;
	
	private Button mCheckAllExchange;
	private ImageView mLoading;
	/**
	 * True means the next tap loads the whole history. False means the next tap goes back to the
	 * last three records.
	 */
	private boolean isCheckAllExchange = true;
	
	/**
	 * Each successful response replaces this adapter's records through setRecords, so the list
	 * shows only the latest answer.
	 */
	private MineExchangeRecordAdapter mineExchangeRecordAdapter;
	private ListView mineExchangeListView;
	
	
	public ExchangeHistorySlotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflating with attach set to true makes the layout's children children of this view,
		// which the findViewById calls in onFinishInflate depend on.
		LayoutInflater.from(context).inflate(R.layout.layout_texchange_slot_mine, this, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// 兑换ListView
		mineExchangeListView = (ListView)findViewById(R.id.mine_exchange_record_listview);
		mineExchangeRecordAdapter = new MineExchangeRecordAdapter(mContext, mineExchangeListView);
		mineExchangeListView.setAdapter(mineExchangeRecordAdapter);
		
		// 查看全部
		mCheckAllExchange = (Button)findViewById(R.id.checkall_exchange);
		mCheckAllExchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag and label change as soon as the button is tapped, before any response
				// arrives, so a second tap sends the opposite request even while the first is
				// still pending.
				if (isCheckAllExchange)	{
					isCheckAllExchange = false;
					mCheckAllExchange.setText(R.string.roll_back);
					getAllExchangeRcd();
				}
				else {
					isCheckAllExchange = true;
					mCheckAllExchange.setText(R.string.check_all);
					// Collapsing asks the server again for three records rather than trimming the
					// list already held.
					getLastNExchangeRcd(3);
				}
			}
		});
		
		/** 设置加载动画 */
		mLoading = (ImageView)findViewById(R.id.loading);
		// Spinner turns at an even speed until the first response.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		if (operatingAnim != null) {
			operatingAnim.setInterpolator(new LinearInterpolator());
			mLoading.startAnimation(operatingAnim);
		}
		
		// 请求最后三条兑换记录
		getLastNExchangeRcd(3);
	}
	
	/** 获取最后n条兑换记录 */
	private void getLastNExchangeRcd(final int n) {
		
		// The count n is sent with the request, so the server limits the result and no trimming
		// happens here.
		HttpGetLastNExchangeRcd http = new HttpGetLastNExchangeRcd(mContext, n);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<ExchangeRecord>>(){}.getType();
				// A body of "null" parses to null and leaves the current records in place. A body
				// that is not JSON makes Gson throw inside this callback.
				ArrayList<ExchangeRecord> rcds = new Gson().fromJson(t.trim(), type);
				if (rcds != null) mineExchangeRecordAdapter.setRecords(rcds);
				// The first response hides the spinner, as a failure does. After that it stays GONE.
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();		// 停止加载动画
					mLoading.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				// A failure only stops the spinner. The flag, the label and any records already
				// shown stay as they are.
				mLoading.clearAnimation();		// 停止加载动画
				mLoading.setVisibility(View.GONE);
			}
		});
	}
	
	/** 获取全部兑换记录 */
	private void getAllExchangeRcd() {
		
		// This request takes no count and asks for every exchange record.
		HttpGetAllExchangeRcd http = new HttpGetAllExchangeRcd(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<ExchangeRecord>>(){}.getType();
				ArrayList<ExchangeRecord> rcds = new Gson().fromJson(t.trim(), type);
				if (rcds != null) mineExchangeRecordAdapter.setRecords(rcds);
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();		// 停止加载动画
					mLoading.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				// Nothing was loaded, so the button offers to check all again.
				isCheckAllExchange = true;
				// The label is reset together with the flag, so the next tap requests the full
				// history again.
				mCheckAllExchange.setText(R.string.check_all);
				mLoading.clearAnimation();		// 停止加载动画
				mLoading.setVisibility(View.GONE);
			}
		});
	}

}
