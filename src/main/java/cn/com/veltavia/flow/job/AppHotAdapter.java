/*
 * Adapter for the hot-app list. Each row's label and button are chosen by its app id: ids in
 * notCompleteSet get an "unfinished" button, else ids in canSignSet get a sign-in button, else
 * only a download-points label. getView records the row's holder under its app id in
 * mViewHolderList. This lets the DiyAppNotify callbacks change the button and status of a row that
 * is still bound to that id. The button opens AppHotSignActivity for ids in canSignSet and
 * AppHotDetailActivity otherwise.
 */
package cn.com.veltavia.flow.job;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

import com.selmero.os.df.AppSummary;
import com.selmero.os.df.DiyAppNotify;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import welvonix.model.CustomObject;

/**
 * Hot-app list adapter. Through DiyAppNotify it updates a row's status and button while its
 * download or install progresses.
 * Nothing registers it with OfferWallManager: its rows are the server's task apps, downloaded by
 * DownloadService, never through the offer-wall SDK, so these callbacks are not called.
 */
public class AppHotAdapter extends BaseAdapter implements DiyAppNotify {

	private final static String TAG = "FlowJob";

	private Context context;
	private ArrayList<CustomObject> lists;

	/**
	 * setCanSignSet merges with addAll, so ids from repeated calls accumulate and none are
	 * removed.
	 */
	private Set<Integer> canSignSet = new HashSet<Integer>();
	/**
	 * Filled the same way by setNotCompleteSet; in getView it is checked before canSignSet.
	 */
	private Set<Integer> notCompleteSet = new HashSet<Integer>();

	/**
	 * Maps an app id to the last holder bound to it. Recycled holders can leave an entry pointing
	 * at a holder now showing another app, which is why the callbacks compare vh.id.
	 */
	private SparseArray<ViewHolder> mViewHolderList = new SparseArray<ViewHolder>();

	/**
	 * lists stays null until setData, and getCount reports 0 meanwhile.
	 */
	public AppHotAdapter(Context context) {
		this.context = context;
	}

	public AppHotAdapter(Context context, ArrayList<CustomObject> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	public void setData(ArrayList<CustomObject> lists) {
		this.lists = lists;
	}

	public void setCanSignSet(Set<Integer> canSignSet) {
		this.canSignSet.addAll(canSignSet);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public CustomObject getItem(int position) {
		// Requires 0 <= position < getCount; a null list or a position outside that range throws.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_app_list_new,null);
			holder = new ViewHolder();
			holder.app_icon = (ImageView) convertView.findViewById(R.id.lvitem_iv_appicon);
			holder.app_name = (TextView) convertView.findViewById(R.id.lvitem_tv_appname);
			holder.app_size = (TextView) convertView.findViewById(R.id.lvitem_tv_appsize);
			holder.app_adpoints = (TextView) convertView.findViewById(R.id.lvitem_tv_adpoints);
			holder.app_status = (TextView) convertView.findViewById(R.id.lvitem_tv_appstatus);
			holder.app_download_btn = (Button) convertView.findViewById(R.id.lvitem_btn_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomObject co = getItem(position);
		final AppSummary appSummaryObject = co.getAppSummaryObject();
		// Rewritten on every bind, so a stale map entry no longer matches its key.
		holder.id = appSummaryObject.getId();
		mViewHolderList.put(appSummaryObject.getId(), holder);
		if (co.getAppicon() == null) {
			// INVISIBLE keeps the icon's space, so rows stay aligned while icons load.
			holder.app_icon.setVisibility(View.INVISIBLE);
		} else {
			holder.app_icon.setImageBitmap(co.getAppicon());
			holder.app_icon.setVisibility(View.VISIBLE);
		}
		holder.app_name.setText(appSummaryObject.getAppName());
		if (appSummaryObject.getSizeText() != null) {
			// sizeText is read as a byte count. For example, "1572864" gives 1.5 and shows "1.5M",
			// and "5242880" gives 5.0, which "#.##" shows as "5M". Text that is not an int throws
			// from getView.
			int sizePerBytes = Integer.parseInt(appSummaryObject.getSizeText());
			DecimalFormat df = new DecimalFormat("#.##");
			double len = sizePerBytes * 1.0 / 1024.0 / 1024.0;
			String slen = df.format(len);
			holder.app_size.setText(slen + "M");
		} else holder.app_size.setText("");
		// A recycled holder may carry button and status changes from a download callback, so they
		// are reset before this row's state is applied.
		holder.app_status.setText("");
		holder.app_adpoints.setText("");
		holder.app_download_btn.setVisibility(View.GONE);
		holder.app_download_btn.setEnabled(true);
		if(notCompleteSet.contains(appSummaryObject.getId())) {
			String textformat = "<html><body>完成任务+<b><font color=\"#FF9F05\">"
					+ getItem(position).getAppSummaryObject().getPoints() + "</b>流币</body></html>";
			holder.app_adpoints.setText(Html.fromHtml(textformat));
			holder.app_download_btn.setVisibility(View.VISIBLE);
			holder.app_download_btn.setText("未完成");
		}else if (canSignSet.contains(appSummaryObject.getId())) {  //能够签到的应用做特殊处理
			String textformat = "<html><body>签到+<b><font color=\"#FF9F05\">"
					+ getItem(position).getAppSummaryObject().getPoints() + "</b>流币</body></html>";
			holder.app_adpoints.setText(Html.fromHtml(textformat));
			holder.app_download_btn.setVisibility(View.VISIBLE);
			holder.app_download_btn.setText("签到");
		} else {
			String textformat = "<html><body>下载安装+<b><font color=\"#FF9F05\">"
					+ getItem(position).getAppSummaryObject().getPoints() + "</b>流币</body></html>";
			holder.app_adpoints.setText(Html.fromHtml(textformat));
		}

		// A new listener is set on each bind so it captures this row's own appSummaryObject. A
		// notCompleteSet row that is not in canSignSet opens the detail screen.
		holder.app_download_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSignSet.contains(appSummaryObject.getId())) {  //能够签到做特殊处理
					Intent intent = new Intent(context, AppHotSignActivity.class);
					intent.putExtra("ad", appSummaryObject);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, AppHotDetailActivity.class);
					intent.putExtra("ad", appSummaryObject);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	// ViewHolder
	private class ViewHolder {
		ImageView app_icon;
		TextView app_name;
		TextView app_size;
		TextView app_adpoints;
		TextView app_status;
		Button app_download_btn;
		int id;
	}

	@Override
	public void onDownloadProgressUpdate(int id, long contentLength,
										 long completeLength, int percent, long speedBytesPerS) {
		try {
			ViewHolder vh = mViewHolderList.get(id);
			// Updates only when the holder still shows this id. The sizes, percent and speed are
			// not used; the button just shows a disabled downloading label.
			if (vh != null && vh.id == id) {
				vh.app_download_btn.setVisibility(View.VISIBLE);
				vh.app_download_btn.setEnabled(false);
				vh.app_download_btn.setText("正在下载");
			}

		} catch (Throwable e) {
			Log.d(TAG, "", e);
		}
	}

	@Override
	public void onDownloadSuccess(int id) {
		try {
			ViewHolder vh = mViewHolderList.get(id);
			if (vh != null && vh.id == id) {
				vh.app_download_btn.setVisibility(View.VISIBLE);
				vh.app_status.setText("下载成功,请安装!");
				// The button is re-enabled here, after onDownloadProgressUpdate disabled it.
				vh.app_download_btn.setEnabled(true);
				vh.app_download_btn.setText("安装");
			}

		} catch (Throwable e) {
			Log.d(TAG, "", e);
		}
	}

	@Override
	public void onDownloadFailed(int id) {
		try {
			ViewHolder vh = mViewHolderList.get(id);
			if (vh != null && vh.id == id) {
				vh.app_download_btn.setVisibility(View.VISIBLE);
				vh.app_status.setText("下载失败,请重试!");
				vh.app_download_btn.setEnabled(true);
				vh.app_download_btn.setText("下载安装");
			}

		} catch (Throwable e) {
			Log.d(TAG, "", e);
		}
	}

	@Override
	public void onInstallSuccess(int id) {
		try {
			ViewHolder vh = mViewHolderList.get(id);
			if (vh != null && vh.id == id) {
				vh.app_download_btn.setVisibility(View.VISIBLE);
				vh.app_status.setText("安装成功!");
				vh.app_download_btn.setEnabled(true);
				vh.app_download_btn.setText("打开");
			}

		} catch (Throwable e) {
			Log.d(TAG, "", e);
		}
	}

	/**
	 * Merges like setCanSignSet; ids stay until the adapter is discarded.
	 */
	public void setNotCompleteSet(Set<Integer> notCompleteSet) {
		this.notCompleteSet.addAll(notCompleteSet);
	}
}
