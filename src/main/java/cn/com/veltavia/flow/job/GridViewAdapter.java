/*
 * Screenshot grid adapter that binds each bitmap of a list it shares with its caller. No copy is
 * taken, so getCount and getView always see the caller's current list.
 */
package cn.com.veltavia.flow.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.veltavia.flow.R;

import java.util.ArrayList;

/**
 * Screenshots of an app, one image per cell. The list is shown as given; callers notify after
 * changing it.
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Bitmap> bitmaps;

	public GridViewAdapter(Context context, ArrayList<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	public void setData(ArrayList<Bitmap> bitmaps) {
		// Swaps the reference without notifying.
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return bitmaps == null ? 0 : bitmaps.size();
	}

	@Override
	public Bitmap getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout root must be an ImageView, since each cell is cast to one.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_screenshot, null);
		}
		((ImageView) convertView).setImageBitmap(getItem(position));
		return convertView;
	}
}
