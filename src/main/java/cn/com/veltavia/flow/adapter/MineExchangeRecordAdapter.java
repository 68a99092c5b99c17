/*
 * Exchange-record list adapter that also sizes the ListView it feeds. setRecords swaps in the new
 * records and notifies, then has AppUtils recompute the list's height from its rows. The ListView
 * passed in must be the one this adapter is set on.
 */
package cn.com.veltavia.flow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.mine.ExchangeRecordView;
import cn.com.veltavia.http.bean.ExchangeRecord;
import cn.com.veltavia.utils.AppUtils;

import java.util.ArrayList;

/**
 * Exchange history, one ExchangeRecordView row per record.
 */
public class MineExchangeRecordAdapter extends BaseAdapter {
	private ArrayList<ExchangeRecord> exchangeRecords = new ArrayList<ExchangeRecord>();
	private Context mContext;
	/**
	 * Held only so setRecords can resize it; no other method touches it.
	 */
	private ListView mListView;

	public MineExchangeRecordAdapter(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
	}

	@Override
	public int getCount() {
		return exchangeRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return exchangeRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout root must be an ExchangeRecordView, since each row is cast to one to bind
			// its record.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_exchange_record_item, null);
		}
		((ExchangeRecordView) convertView).setRcd(exchangeRecords.get(position));
		return convertView;
	}

	/**
	 * Replaces the contents but keeps the list object. An empty argument leaves no rows and a
	 * matching height. A null one throws after the old records are already cleared, before any
	 * notify.
	 */
	public void setRecords(ArrayList<ExchangeRecord> rcds) {
		exchangeRecords.clear();
		exchangeRecords.addAll(rcds);
		notifyDataSetChanged();
		// The ListView height is recomputed from its children after the data change is announced.
		AppUtils.setListViewHeightBasedOnChildren(mListView);
	}
}
