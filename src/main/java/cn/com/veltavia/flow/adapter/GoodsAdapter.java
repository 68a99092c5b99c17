/*
 * Shows a grid of goods images, and each image opens a detail page when tapped. setData replaces
 * the whole list and refreshes the grid. getView inflates an item only when there is no recycled
 * view, and keeps a ViewHolder in the view's tag so later calls only rebind the image and its
 * click handler. A click builds a detail fragment for the adapter's stack name, pushes it onto
 * that tab's stack in MainTabActivity, and adds it to the content container with a back-stack
 * entry.
 */
package cn.com.veltavia.flow.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.good.GoodsDetailPageFragment;
import cn.com.veltavia.flow.home.HomePageFragment;
import cn.com.veltavia.http.bean.Good;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class GoodsAdapter extends BaseAdapter {
	private ArrayList<Good> mList = new ArrayList<Good>();
	private Context mContext;
	private FinalBitmap bitmapLoader;
	/**
	 * Chooses which tab's fragment stack receives detail pages; it goes both to the new fragment
	 * and to MainTabActivity.getFragmentByName.
	 */
	private String stackName;
	
	public GoodsAdapter(Context context, String stackName) {
		mContext = context;
		this.stackName = stackName;
		bitmapLoader = FinalBitmap.create(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// ViewHolder casts this inflated root to ImageView, so the item layout's root must be
			// an ImageView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item_image, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Rebinding on every call replaces a recycled view's old image and click listener with
		// those of the good now at this position.
		holder.setData(mList.get(position));
		
		return convertView;
	}

	public void setData(ArrayList<Good> records) {
		// Copying into the adapter's own list means later changes to records do not change the
		// grid; an empty list clears it.
		mList.clear();
		mList.addAll(records);
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		ImageView imageView;
		
		public ViewHolder(View view) {
			imageView = (ImageView) view;
		}
		
		public void setData(final Good award) {
			bitmapLoader.display(imageView, award.goodPic);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goDetail(award);
				}
			});
		}
		
		private void goDetail(Good good) {
			GoodsDetailPageFragment goodsDetailPageFragment = GoodsDetailPageFragment.newInstance(stackName, GoodsDetailPageFragment.TYPE_EXCHANGE, good);
			// The transaction always comes from the home page fragment's manager, whatever
			// stackName is.
			FragmentTransaction ltransaction = HomePageFragment.getInstance().getFragmentManager().beginTransaction();
			MainTabActivity.getFragmentByName(stackName).pushFragment(goodsDetailPageFragment);
			ltransaction.add(R.id.realtabcontent, goodsDetailPageFragment, "GoodsDetailPageFragment");
			// The back-stack entry lets the back key remove the detail page again.
			ltransaction.addToBackStack(null);
			ltransaction.commit();
		}
	}

}
