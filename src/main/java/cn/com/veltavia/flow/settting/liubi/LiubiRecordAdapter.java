/*
 * List adapter over income records. setData replaces the adapter's private copy and refreshes.
 * getView recycles a row when one is given, otherwise inflates one, and passes it the record for
 * that position.
 */
package cn.com.veltavia.flow.settting.liubi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.IncomeRecordDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Income records, one LiubiRecordView row each.
 */
public class LiubiRecordAdapter extends BaseAdapter {
	private List<IncomeRecordDetail> mRecords = new ArrayList<IncomeRecordDetail>();
	private Context mContext;

	public LiubiRecordAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of list_item_income_record must be a LiubiRecordView, because every row is cast
		// to that type.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_income_record, null);
		}
		((LiubiRecordView) convertView).setData(mRecords.get(position));
		return convertView;
	}

	/**
	 * The records are copied, not kept, so the caller may change or reuse its list afterwards;
	 * passing null throws in addAll.
	 */
	public void setData(List<IncomeRecordDetail> records) {
		mRecords.clear();
		mRecords.addAll(records);
		notifyDataSetChanged();
	}
}
