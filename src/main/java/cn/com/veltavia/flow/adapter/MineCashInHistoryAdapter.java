/*
 * Lists cash-in records, showing each record's time, account, amount and whether it has been
 * handled. setRecords replaces the list, notifies observers and then sizes the ListView to its
 * children. getView reuses the ViewHolder kept in a recycled view's tag and rebinds the four text
 * fields.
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
import cn.com.veltavia.http.bean.HttpCashInRecord;
import cn.com.veltavia.utils.AppUtils;

import java.util.ArrayList;

public class MineCashInHistoryAdapter extends BaseAdapter {
	private ArrayList<HttpCashInRecord> cashInRecords = new ArrayList<HttpCashInRecord>(); 
	private Context mContext;
	private ListView mListView;
	
	public MineCashInHistoryAdapter(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
	}
	
	@Override
	public int getCount() {
		return cashInRecords.size();
	}
	
	@Override
	public Object getItem(int position) {
		return cashInRecords.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_cash_in_record_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(cashInRecords.get(position));
		return convertView;
	}

	/**
	 * An empty list clears every row, and the list height is still recomputed.
	 */
	public void setRecords(ArrayList<HttpCashInRecord> rcds) {
		cashInRecords.clear();
		cashInRecords.addAll(rcds);
		notifyDataSetChanged();
		// Resizing runs after the change notification, when the adapter already reports the new
		// count.
		AppUtils.setListViewHeightBasedOnChildren(mListView);
	}
	
	private class ViewHolder {
		TextView timeTextView;
		TextView accountTextView;
		TextView moneyTextView;
		TextView statusTextView;
		
		public ViewHolder(View view) {
			timeTextView = (TextView) view.findViewById(R.id.mine_cash_in_record_item_time);
			accountTextView = (TextView) view.findViewById(R.id.mine_cash_in_record_item_account);
			moneyTextView = (TextView) view.findViewById(R.id.mine_cash_in_record_item_money);
			statusTextView = (TextView) view.findViewById(R.id.mine_cash_in_record_item_status);
		}
		
		public void setData(HttpCashInRecord record) {
			timeTextView.setText(record.getInsertTime());
			accountTextView.setText(record.getZhifubaoEmail());
			// The empty-string concatenation turns the amount into text, so setText shows the
			// number and never treats it as a resource ID.
			moneyTextView.setText(""+record.getMoney());
			// Only a deal value of 1 shows as handled ("已处理"); any other value, such as 0 or 2,
			// shows as not handled ("未处理").
			statusTextView.setText(record.getDeal()==1? "已处理":"未处理");
		}
	}
	
}
