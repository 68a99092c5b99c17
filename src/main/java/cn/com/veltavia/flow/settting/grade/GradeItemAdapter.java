/*
 * Adapts a list of Level objects to the grade ListView by inflating list_item_grade rows and
 * casting each one to GradeItemView. Every row receives its level, a flag for whether its position
 * equals selectIndex, and its position and the item count, which the row uses to size its title.
 */
package cn.com.veltavia.flow.settting.grade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.veltavia.flow.R;

import java.util.ArrayList;
import java.util.List;

public class GradeItemAdapter extends BaseAdapter {
	private List<Level> mLevels = new ArrayList<Level>();
	private Context mContext;
	private ListView mListView;
	
	/**
	 * -1 matches no position, so no row is highlighted until setSelected is called.
	 */
	private int selectIndex = -1;
	
	public GradeItemAdapter(Context context, ListView listView){
		mContext = context;
		mListView = listView;
	}
	
	@Override
	public int getCount() {
		return mLevels.size();
	}

	@Override
	public Object getItem(int position) {
		return mLevels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast below needs the root of list_item_grade to be a GradeItemView; a recycled
			// convertView is reused without inflating a new row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_grade, null);
		}
		((GradeItemView) convertView).setData(mLevels.get(position),(selectIndex==position),position,getCount());
		return convertView;
	}

	/**
	 * Copies the elements into the adapter's own list, so the caller's list object is not held; it
	 * then refreshes the rows itself.
	 */
	public void setData(List<Level> levels){
		mLevels.clear();
		mLevels.addAll(levels);
		notifyDataSetChanged();
	}
	
	public void setSelected(int index){
		selectIndex = index;
		notifyDataSetChanged();
	}
}
