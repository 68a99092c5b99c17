/*
 * Grid adapter over its own list of adverts. setData replaces that list's contents and notifies
 * the grid. getView binds each advert into a recycled or freshly inflated tile.
 */
package cn.com.veltavia.flow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.Advert;
import cn.com.veltavia.views.ShadeTextImageView;

import java.util.ArrayList;

/**
 * Advert tiles for a grid; each tile shows the advert and opens its link when tapped.
 */
public class AdvertAdapter extends BaseAdapter {
	/**
	 * Owned list: setData copies the given items in, so later changes to the caller's list are not
	 * seen.
	 */
	private ArrayList<Advert> mAds = new ArrayList<Advert>();
	private Context mContext;

	public AdvertAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAds.size();
	}

	@Override
	public Object getItem(int position) {
		return mAds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout root must be a ShadeTextImageView, since each tile is cast to one.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item_shade_text_image, null);
		}
		((ShadeTextImageView) convertView).setAdInfo(mAds.get(position));
		return convertView;
	}

	/**
	 * An empty list clears the grid; a null one throws after the old adverts are cleared.
	 */
	public void setData(ArrayList<Advert> ads) {
		mAds.clear();
		mAds.addAll(ads);
		notifyDataSetChanged();
	}
}
