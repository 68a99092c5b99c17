/*
 * Lists the user's lottery entries with their time, chosen balls and status. A record's data
 * string holds the red numbers separated by commas, then '#', then the blue number. ViewHolder
 * splits that string and passes the numbers to a LotteryChoiceBall view. setRecords replaces the
 * list, notifies observers and then sizes the ListView to its children, and every row reports
 * itself enabled.
 */
package cn.com.veltavia.flow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.lottery.LotteryChoiceBall;
import cn.com.veltavia.http.bean.MineLotteryRecord;
import cn.com.veltavia.utils.AppUtils;

import java.util.ArrayList;

public class MineLotteryRecordAdapter extends BaseAdapter {
	ArrayList<MineLotteryRecord> lotteryRecords = new ArrayList<MineLotteryRecord>();
	Context mContext;
	ListView mListView;
	
	private static final int VIEW_TYPE_HEAD = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	
	
	public MineLotteryRecordAdapter(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
	}
	
	@Override
	public int getCount() {
		return lotteryRecords.size();
	}
	
	@Override
	public Object getItem(int position) {
		return lotteryRecords.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	/**
	 * Returning true for each position lets the list deliver clicks and selection to every row.
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_lottory_record_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(lotteryRecords.get(position));
		
		return convertView;
	}
	
	public void setRecords(ArrayList<MineLotteryRecord> records) {
		lotteryRecords.clear();
		lotteryRecords.addAll(records);
		notifyDataSetChanged();
		AppUtils.setListViewHeightBasedOnChildren(mListView);
		
	}
	
	private class ViewHolder {
		TextView timeTextView;
		LotteryChoiceBall lotteryChoiceBall;
		TextView statusTextView;
		
		public ViewHolder(View view) {
			timeTextView = (TextView) view.findViewById(R.id.mine_lottery_record_item_time);
			lotteryChoiceBall = (LotteryChoiceBall) view.findViewById(R.id.mine_lottery_record_item_bonuscode);
			statusTextView = (TextView) view.findViewById(R.id.mine_lottery_record_item_status);
		}
		
		public void setData(MineLotteryRecord record) {
			timeTextView.setText(record.getInsertTime());
			// For data "3,8,15,22,27,31#9", the part after '#' gives blue 9 and the part before
			// gives reds 3, 8, 15, 22, 27 and 31. Data without '#' throws
			// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
			lotteryChoiceBall.addBlue(Integer.parseInt(record.getData().split("#")[1]));
			ArrayList<Integer> redIntList = new ArrayList<Integer>();
			for (String red:record.getData().split("#")[0].split(",")) {
				redIntList.add(Integer.parseInt(red));
			}
			lotteryChoiceBall.addRed(redIntList);
			statusTextView.setText(record.getStatusDescription());
		}
	}

}
