/*
 * Turntable-record list adapter that keeps its ListView sized to its rows. Each setRecords call
 * copies the records, notifies, then recomputes the list height through AppUtils. The ListView
 * given to the constructor must be the one showing this adapter.
 */
package cn.com.veltavia.flow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.mine.TurntableRecordView;
import cn.com.veltavia.http.bean.TurntableRecord;
import cn.com.veltavia.utils.AppUtils;

import java.util.ArrayList;

/**
 * Turntable history, one TurntableRecordView row per record.
 */
public class MineTurnTableRecordAdapter extends BaseAdapter {
	private ArrayList<TurntableRecord> turntableRecords = new ArrayList<TurntableRecord>();
	private Context mContext;
	/**
	 * Kept only for the height recomputation in setRecords.
	 */
	private ListView mListView;

	public MineTurnTableRecordAdapter(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
	}

	@Override
	public int getCount() {
		return turntableRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return turntableRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout root must be a TurntableRecordView, since every row is cast to one before
			// its record is bound.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_turntable_record_item, null);
		}
		((TurntableRecordView) convertView).setRcd(turntableRecords.get(position));
		return convertView;
	}

	/**
	 * Clears then copies, so the caller's list is not held. A null argument throws with the old
	 * rows already removed but not yet notified.
	 */
	public void setRecords(ArrayList<TurntableRecord> rcds) {
		turntableRecords.clear();
		turntableRecords.addAll(rcds);
		notifyDataSetChanged();
		// The ListView height is recomputed from its children after the data change is announced.
		AppUtils.setListViewHeightBasedOnChildren(mListView);
	}
}
