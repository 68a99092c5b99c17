/*
 * A compound view listing turntable records. onFinishInflate wires the list adapter and the
 * check-all button, starts a loading spinner and requests the last 4 records. The button uses
 * isCheckAllTurntable to switch between the full list (HttpGetAllLuckJoyRcd) and the last 4
 * (HttpGetLastNLuckJoyRcd). Both success callbacks replace the adapter's records and hide the
 * spinner. Only a failed full-list request resets the button so the user can try again.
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
import cn.com.veltavia.flow.adapter.MineTurnTableRecordAdapter;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.TurntableRecord;
import cn.com.veltavia.http.turntable.HttpGetAllLuckJoyRcd;
import cn.com.veltavia.http.turntable.HttpGetLastNLuckJoyRcd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TurntableHistorySlotView extends LinearLayout{
	
	/**
	 * True means the next click loads the full list; it flips on every click and goes back to true
	 * when the full request fails.
	 */
	private boolean isCheckAllTurntable = true;
	private Context mContext;
	private Button mCheckAllTurntable;

	private ListView mineTurnTableListView;
	private MineTurnTableRecordAdapter mineTurnTableRecordAdapter;
	private ImageView mLoading;
	
	public TurntableHistorySlotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// attachToRoot true makes the inflated views children of this view, so onFinishInflate can
		// find them.
		LayoutInflater.from(context).inflate(R.layout.layout_turntable_slot_mine, this, true);
	}
	
	@Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        
		mineTurnTableListView = (ListView) findViewById(R.id.mine_turntable_record_listview);
		mineTurnTableRecordAdapter = new MineTurnTableRecordAdapter(mContext, mineTurnTableListView);
		mineTurnTableListView.setAdapter(mineTurnTableRecordAdapter);
		
		mCheckAllTurntable = (Button) findViewById(R.id.checkall_turntable);
		mCheckAllTurntable.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag and label change before the request answers. For example, the first
				// click shows roll back and loads all records; the second shows check all and
				// reloads the last 4.
				if (isCheckAllTurntable) {
					isCheckAllTurntable = false;
					mCheckAllTurntable.setText(R.string.roll_back);
					getAllTurntableRcd();
				} else {
					isCheckAllTurntable = true;
					mCheckAllTurntable.setText(R.string.check_all);
					// Uses 4, the same count as the initial load, so rolling back shows the list
					// the view started with.
					getLastNTurntableRcd(4);
				}
			
			}
		});
		
		mLoading = (ImageView) findViewById(R.id.loading);
		
		// The spinner rotates until a record request answers or fails.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);	
	    if (operatingAnim != null) {
	    	operatingAnim.setInterpolator(new LinearInterpolator());	
	    	mLoading.startAnimation(operatingAnim);
	    }	
		
		// Runs after the adapter and spinner exist, because the response callback touches both.
		getLastNTurntableRcd(4);
	}
	
	//get last N turntble rcd form network
	private void getLastNTurntableRcd(int n) {
		HttpGetLastNLuckJoyRcd http = new HttpGetLastNLuckJoyRcd(mContext, n);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<TurntableRecord>>() {
				}.getType();
				// A body that parses to null leaves the current records in the adapter.
				ArrayList<TurntableRecord> rcds = new Gson().fromJson(t.trim(), type);
				if (rcds != null) {
					mineTurnTableRecordAdapter.setRecords(rcds);
				}

				// The spinner is hidden only once; later toggle requests show no loading
				// indicator.
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// On failure the list keeps whatever records it already had.
				mLoading.clearAnimation();
				mLoading.setVisibility(View.GONE);
			}
		});
	}
	
	//get all turntble rcd form network
	private void getAllTurntableRcd() {
		HttpGetAllLuckJoyRcd http = new HttpGetAllLuckJoyRcd(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<TurntableRecord>>() {
				}.getType();
				ArrayList<TurntableRecord> rcds = new Gson().fromJson(t.trim(), type);
				if (rcds != null) {
					mineTurnTableRecordAdapter.setRecords(rcds);
				}
				
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// Nothing was loaded, so the button offers to check all again.
				isCheckAllTurntable = true;
				mCheckAllTurntable.setText(R.string.check_all);
				mLoading.clearAnimation();
				mLoading.setVisibility(View.GONE);
			}
		});
	}

}
