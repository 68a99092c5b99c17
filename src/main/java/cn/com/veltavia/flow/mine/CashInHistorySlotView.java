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
import cn.com.veltavia.flow.adapter.MineCashInHistoryAdapter;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.HttpCashInRecord;
import cn.com.veltavia.http.cashin.HttpGetCashInRcd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 话费兑换
 * 
 */
public class CashInHistorySlotView extends LinearLayout {
	
	/**
	 * Header of the cash-in history section. It shows the latest record and can expand to the full
	 * list and collapse again.
	 */
	private Context mContext;
	
	private Button mCheckAll;
	private ImageView mLoading;
	private boolean isCheckAll = true;	// 点击后操作状态：true -> 查看全部, false ->隐藏
	
	private MineCashInHistoryAdapter adapter;	// 记录的适配器
	private ListView listView;	// 记录列表
	
	
	public CashInHistorySlotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflated with attachToRoot true so the layout's children become this view's own
		// children. onFinishInflate finds them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.layout_cashin_slot_mine, this, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// 初始化给话费ListView适配器
		listView = (ListView)findViewById(R.id.mine_cash_in_record_listview);
		adapter = new MineCashInHistoryAdapter(mContext, listView);
		listView.setAdapter(adapter);
		
		// 查看全部的按钮
		mCheckAll = (Button)findViewById(R.id.checkall_cash_in);
		mCheckAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isCheckAll says what the next click does. When true it loads every record and
				// shows roll_back. When false it goes back to the single latest record.
				if (isCheckAll)	{
					// 查询全部记录并显示
					isCheckAll = false;
					mCheckAll.setText(R.string.roll_back);
					getAllRcd();
				}
				// 隐藏多余的记录
				else {
					isCheckAll = true;
					mCheckAll.setText(R.string.check_all);
					getLastNRcd(1);
				}
			}
		});
		
		/** 设置加载动画 */
		mLoading = (ImageView)findViewById(R.id.loading);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		// Linear interpolation keeps the spinner turning at an even speed, with no easing at each
		// cycle.
		if (operatingAnim != null) {
			operatingAnim.setInterpolator(new LinearInterpolator());
			mLoading.startAnimation(operatingAnim);
		}
		
		// 查询最新的1条记录并显示
		getLastNRcd(1);
	}
	
	/**
	 * 获取最后n条话费记录，并显示
	 */
	private void getLastNRcd(final int n) {
		
		// Uses the same request as getAllRcd. The only difference is how much of the result is
		// shown.
		HttpGetCashInRcd http = new HttpGetCashInRcd(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<HttpCashInRecord>>(){}.getType();
				ArrayList<HttpCashInRecord> tempArrayList = new Gson().fromJson(t.trim(), type);
				// The server sends the whole list and only the first n entries are kept. For
				// example, 5 records with n = 1 shows just the first one. A list of n or fewer is
				// shown as it is. A null parse result, such as a body of "null", leaves the records
				// already shown in place.
				if (tempArrayList != null && tempArrayList.size() > n) {
					ArrayList<HttpCashInRecord> rcds = new ArrayList<HttpCashInRecord>();
					for (int i = 0; i < n; i++) {
						rcds.add(tempArrayList.get(i));
					}
					adapter.setRecords(rcds);
				}
				else if (tempArrayList != null) {
					adapter.setRecords(tempArrayList);
				}
				// The first response hides the spinner, as a failure does. Later responses find it GONE
				// and skip this step.
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();		// 停止加载动画
					mLoading.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				mLoading.clearAnimation();		// 停止加载动画
				mLoading.setVisibility(View.GONE);
			}
		});
	}
	
	/** 获取全部记录并显示 */
	private void getAllRcd() {
		
		HttpGetCashInRcd http = new HttpGetCashInRcd(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<HttpCashInRecord>>(){}.getType();
				ArrayList<HttpCashInRecord> rcds = new Gson().fromJson(t.trim(), type);
				// A null parse result, such as a body of "null", leaves the records already shown
				// in place.
				if (rcds != null) adapter.setRecords(rcds);
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();		// 停止加载动画
					mLoading.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				// Nothing was loaded, so the button offers to check all again.
				isCheckAll = true;
				mCheckAll.setText(R.string.check_all);
				mLoading.clearAnimation();		// 停止加载动画
				mLoading.setVisibility(View.GONE);
			}
		});
	}

}
