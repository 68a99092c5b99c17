/*
 * Home section that offers ways to earn: a toggle button shows or hides a grid of earning entries,
 * another button switches the main tab, and tapping a grid cell opens a job fragment through
 * static MainTabActivity methods.
 */
package cn.com.veltavia.flow.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.adapter.HomeEarnMoneyAdapter;
import cn.com.veltavia.views.SelfAdaptiveGridView;

public class SlotEarnMoney extends LinearLayout {
	private Context mContext;
	private SelfAdaptiveGridView mGridView;
	private ImageView earnButton;
	private HomeEarnMoneyAdapter adapter;

	/**
	 * True means the next tap on the toggle reveals the grid; until the first tap, the grid has
	 * whatever visibility the layout gives it.
	 */
	private boolean isCheckAll = true;	
	private Button mCheckAll;
	
	public SlotEarnMoney(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.home_slot_earn_money, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mGridView = (SelfAdaptiveGridView) findViewById(R.id.home_slot_earn_money_gridview);
		adapter = new HomeEarnMoneyAdapter(mContext, mGridView);
		mGridView.setAdapter(adapter);
		
		earnButton = (ImageView) findViewById(R.id.home_slot_earn_money_btn);
		mCheckAll = (Button) findViewById(R.id.checkall_tasks);
		mCheckAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the flag, swaps the label between roll_back and check_all, and
				// sets the grid to VISIBLE or GONE, so a hidden grid takes no space.
				if(isCheckAll) {
					isCheckAll = false;
					mCheckAll.setText(R.string.roll_back);
					mGridView.setVisibility(View.VISIBLE);
				} else {
					isCheckAll = true;
					mCheckAll.setText(R.string.check_all);
					mGridView.setVisibility(View.GONE);
				}
			}
		});
		
		earnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the main tab to index 1.
				MainTabActivity.changeTab(1);
				
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("fragment", "grid index=" + position);
				// Cells 0 to 3 map to changeJobFragment arguments (0,0), (0,1), (1,0) and (0,2);
				// any other position does nothing.
				switch (position) {
					case 0:
						MainTabActivity.changeJobFragment(0, 0);
						break;
					case 1:
						MainTabActivity.changeJobFragment(0, 1);
						break;
					case 2:
						MainTabActivity.changeJobFragment(1, 0);
						break;
					case 3:
						MainTabActivity.changeJobFragment(0, 2);
						break;
				}
				
			}
		});
	}
}
