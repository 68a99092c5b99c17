/*
 * Opens the offer wall. init must run first: it stores the publisher id in NetSettings, passes the
 * user id to DataManager and starts DMService. showOfferWall opens a full-screen dialog holding a
 * list, then keeps asking DataManager for the next page from inside the listener until
 * onNoMoreData or onError stops it. Each new page request is posted to the handler instead of
 * being made inside onResponse, so an onNoMoreData that follows can set the stop flag first.
 */
package cn.dm.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.dm.android.data.DataManager;
import cn.dm.android.data.listener.OfferListener;
import cn.dm.android.data.net.NetSettings;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.OfferStats;

import java.util.List;

/**
 * Entry of the offer wall: init sets the ids every request carries and starts DMService;
 * showOfferWall opens the wall. The wall is a plain placeholder for the ad service's own pages: a
 * list of the offer names that DataManager loads, page after page until there are no more.
 */
public class DMOfferWall {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DMOfferWall instance;

	public static DMOfferWall getInstance() {
		if (instance == null) {
			instance = new DMOfferWall();
		}
		return instance;
	}

	public static void init(Context context, String publisherId, String userId) {
		NetSettings.setPublisherId(publisherId);
		DataManager.setUserId(userId);
		context.startService(new Intent(context, DMService.class));
	}

	public void showOfferWall(Activity activity) {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		Dialog wall = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
		wall.setContentView(list);
		wall.show();

		final DataManager dataManager = DataManager.getInstance(activity);
		// Paging starts over each time the wall opens.
		dataManager.reset();
		dataManager.loadOfferPage(new OfferListener() {
			// Holds the page asked for last; the first request passes 1 directly, so each posted
			// load asks for the page after it.
			private int page = 1;
			private boolean noMore;
			// Created while showOfferWall runs, so it posts to that thread's looper.
			private Handler handler = new Handler();

			@Override
			public void onResponse(List<OfferStats> offers) {
				for (OfferStats offer : offers) {
					adapter.add(offer.getName());
				}
				// onNoMoreData, if it comes, follows this call at once, before the posted load runs.
				final OfferListener listener = this;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!noMore) {
							dataManager.loadOfferPage(listener, ++page);
						}
					}
				});
			}

			@Override
			public void onError(ErrorInfo obj) {
				// An error also stops paging; pages already shown stay in the list.
				noMore = true;
			}

			@Override
			public void onNoMoreData() {
				noMore = true;
			}
		}, 1);
	}
}
