/*
 * Adapter for the ranking list. setData copies the entries and refreshes. getView reuses or
 * inflates a row and passes both the zero-based position and the entry, since the row works out
 * the rank from the position.
 */
package cn.com.veltavia.flow.settting.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.UserRank;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking rows; the position gives the rank shown.
 */
public class RankItemAdapter extends BaseAdapter {
	private List<UserRank> mRanks = new ArrayList<UserRank>();
	private Context mContext;

	public RankItemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mRanks.size();
	}

	@Override
	public Object getItem(int position) {
		return mRanks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of list_item_ranking must be a RankItemView, because each row is cast to that
		// type.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_ranking, null);
		}
		((RankItemView) convertView).setData(position, mRanks.get(position));
		return convertView;
	}

	/**
	 * Entry order is the rank order, so the caller must pass the list already sorted; a null list
	 * throws in addAll.
	 */
	public void setData(List<UserRank> ranks) {
		mRanks.clear();
		mRanks.addAll(ranks);
		notifyDataSetChanged();
	}
}
