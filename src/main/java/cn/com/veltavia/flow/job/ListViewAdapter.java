/*
 * Binds offer-wall app rows from a list of CustomObject wrappers. Each row's label depends first
 * on a set of sign-in ids that only grows, then on whether the package is installed. setData swaps
 * the list without notifying, so callers must call notifyDataSetChanged.
 */
package cn.com.veltavia.flow.job;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

import com.selmero.os.df.AppSummary;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import welvonix.model.CustomObject;
import welvonix.util.Tools;

/**
 * Offer-wall app list: icon, name, size and the points a row earns; apps that can be signed in
 * show "签到", installed ones "已安装".
 */
public class ListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CustomObject> lists;
	/**
	 * Ids from AppSummary.getId, merged in by setCanSignSet and never cleared, so an id that once
	 * could be signed in stays that way for this adapter.
	 */
	private Set<Integer> canSignSet = new HashSet<Integer>();

	public ListViewAdapter(Context context, ArrayList<CustomObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	public void setData(ArrayList<CustomObject> lists) {
		this.lists = lists;
	}

	/** Adds to the set, never replaces it. */
	public void setCanSignSet(Set<Integer> canSignSet) {
		// A null argument throws.
		this.canSignSet.addAll(canSignSet);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public CustomObject getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are looked up on every bind; no holder is cached.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_app_list, null);
		}
		CustomObject co = getItem(position);
		AppSummary app = co.getAppSummaryObject();
		ImageView icon = (ImageView) convertView.findViewById(R.id.lvitem_iv_appicon);
		icon.setImageBitmap(co.getAppicon());
		// Hidden while the bitmap is null, keeping its space in the row.
		icon.setVisibility(co.getAppicon() == null ? View.INVISIBLE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.lvitem_tv_appname)).setText(app.getAppName());
		// the server's apps give the size in bytes, e.g. 1572864 shows "1.5M"
		String size = app.getSizeText() == null ? "" : app.getSizeText();
		// Only all-digit text is converted: "2097152" becomes "2M", while text like "3.2M" is
		// shown unchanged.
		if (size.matches("\\d+")) {
			size = new DecimalFormat("#.##").format(Long.parseLong(size) / 1048576.0) + "M";
		}
		((TextView) convertView.findViewById(R.id.lvitem_tv_appsize)).setText(size);
		// Signable rows read 签到+ points with status 签到; others read 下载安装+ points with status 已安装
		// or blank. The points are in bold orange.
		boolean canSign = canSignSet.contains(app.getId());
		((TextView) convertView.findViewById(R.id.lvitem_tv_adpoints)).setText(Html.fromHtml((canSign ? "签到+" : "下载安装+")
				+ "<b><font color=\"#FF9F05\">" + app.getPoints() + "</font></b>" + app.getPointsUnit()));
		((TextView) convertView.findViewById(R.id.lvitem_tv_appstatus)).setText(canSign ? "签到"
				: Tools.checkLocalAppExistOrNot(context, app.getPackageName()) ? "已安装" : "");
		return convertView;
	}
}
