/*
 * List adapter over give records. setData copies the given records into the adapter's own list and
 * refreshes. getView reuses or inflates a row and hands it the record to display.
 */
package cn.com.veltavia.flow.settting.liubi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.GiveRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Give records, one LiubiGiveRecordView row each.
 */
public class LiubiGiveRecordAdapter extends BaseAdapter {
	private List<GiveRecordInfo> mRecords = new ArrayList<GiveRecordInfo>();
	private Context mContext;

	public LiubiGiveRecordAdapter(Context context) {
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
		// The inflated layout's root must be a LiubiGiveRecordView, because every row is cast to
		// that type.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_give_record, null);
		}
		((LiubiGiveRecordView) convertView).setData(mRecords.get(position));
		return convertView;
	}

	/**
	 * Clears and then copies, so later changes to the caller's list do not reach the adapter; a
	 * null list throws in addAll.
	 */
	public void setData(List<GiveRecordInfo> records) {
		mRecords.clear();
		mRecords.addAll(records);
		notifyDataSetChanged();
	}
}
