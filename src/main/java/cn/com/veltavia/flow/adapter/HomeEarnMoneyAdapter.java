/*
 * Shows a fixed grid of four money-earning entries, pairing each drawable in mThumbIds with the
 * label at the same index in mTextValues. getCount follows the icon array, so both arrays must
 * stay the same length. getItem returns null, so callers have to work from the position. getView
 * inflates a fresh item view on every call and ignores convertView.
 */
package cn.com.veltavia.flow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

public class HomeEarnMoneyAdapter extends BaseAdapter {
	private Integer[] mThumbIds = {
			R.drawable.zuire, R.drawable.youmi,
			R.drawable.guanggao, R.drawable.hall1, };
	private String[] mTextValues = {"最热赚钱", "有米赚钱", "广告赚钱", "更多赚钱",};
	private Context mContext;
	private GridView mGridView;

	public HomeEarnMoneyAdapter(Context c, GridView gridview) {
		mContext = c;
		mGridView = gridview;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	// inflate a new item view (icon and text) for each position
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = View.inflate(mContext, R.layout.home_slot_earn_money_item, null);
		
		ImageView earnMoneyImgView = (ImageView)view.findViewById(R.id.earn_money_item_img);
		TextView earnMoneyTextView = (TextView)view.findViewById(R.id.earn_money_item_txt);

		earnMoneyImgView.setImageResource(mThumbIds[position]);
		earnMoneyTextView.setText(mTextValues[position]);

		return view;
	}

}
