/*
 * UI and network helpers: a connectivity check, a short toast, and a way to size a ListView so
 * that it fits all its rows.
 */
package cn.com.veltavia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class AppUtils {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean checkNetAvailable(Context context) {
		ConnectivityManager connectMgr =
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network in airplane mode or with no connection, and then the result
		// is null.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showTip(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Gives a ListView the full height of all its rows plus dividers, so it shows every row inside
	 * a scrolling page.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the list keeps its current height.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// Each row is built fresh and measured with unspecified specs of 0, so it reports its
			// natural size rather than one fitted to the list width.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so n rows add n - 1 dividers; for example, 3 rows of 50
		// with 2-pixel dividers give 154.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
