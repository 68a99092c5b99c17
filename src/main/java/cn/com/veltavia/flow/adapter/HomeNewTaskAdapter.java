/*
 * Lists home-page tasks with icon, title, description, price and points unit, and opens
 * AppDetailActivity for a tapped task. setData copies the tasks, sizes the ListView to fit its
 * children and then notifies observers. getView reuses the ViewHolder kept in a recycled view's
 * tag and rebinds its fields. Icons load through FinalBitmap, which is created from the adapter's
 * context.
 */
package cn.com.veltavia.flow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.job.AppDetailActivity;
import cn.com.veltavia.http.bean.HomeTask;
import cn.com.veltavia.utils.AppUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class HomeNewTaskAdapter extends BaseAdapter {
	protected static final String TAG = "HomeNewTaskAdapter";
	private ArrayList<HomeTask> mList = new ArrayList<HomeTask>();
	private Context mContext;
	private ListView mListView;
	private FinalBitmap bitmapLoader;
	
	public HomeNewTaskAdapter(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_task_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(mList.get(position));
		
		// A new listener is set on every bind, so a recycled row opens the task at its current
		// position rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goto_to_job_detail = new Intent(mContext, AppDetailActivity.class);
				// The detail screen receives app_type 1 and the task's ad object as extras.
				goto_to_job_detail.putExtra("app_type", 1);
				// The task is looked up at click time, so if setData replaced the list in the
				// meantime, the click uses whatever task now sits at that position.
				goto_to_job_detail.putExtra("ad", mList.get(position).getAd());
				mContext.startActivity(goto_to_job_detail);
			}
		});
		
		return convertView;
	}

	public void setData(ArrayList<HomeTask> homeTasks) {
		mList.clear();
		mList.addAll(homeTasks);
		// The list already holds the new tasks when the height is set, and the change notification
		// follows it; the cash-in and lottery adapters run these two steps in the opposite order.
		AppUtils.setListViewHeightBasedOnChildren(mListView);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private ImageView imageView;
		private TextView titleTextView;
		private TextView descriptionTextView;
		private TextView priceTextView;
		private TextView priceUnitTextView;

		public ViewHolder(View view) {
			imageView = (ImageView)view.findViewById(R.id.home_task_item_icon_imgview);
			titleTextView = (TextView)view.findViewById(R.id.home_task_item_title_textview);
			descriptionTextView = (TextView)view.findViewById(R.id.home_task_item_description_textview);
			priceTextView = (TextView)view.findViewById(R.id.home_task_item_price_textview);
			priceUnitTextView = (TextView)view.findViewById(R.id.home_task_item_price_unit_textview);
		}
		
		public void setData(HomeTask homeTask) {
			bitmapLoader.display(imageView, homeTask.getImgUrl());
			titleTextView.setText(homeTask.getTitle());
			descriptionTextView.setText(homeTask.getDescription());
			// Concatenating with an empty string makes the price a CharSequence, so setText shows
			// the number and never looks it up as a resource ID.
			priceTextView.setText(""+homeTask.getPrice());
			// The unit comes from the task's ad, so binding needs every task to carry a non-null
			// ad.
			priceUnitTextView.setText(homeTask.getAd().getPointsUnit());
		}
	}
	
}
