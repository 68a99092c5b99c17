/*
 * Fetches app lists from a server on three background threads, merges them into one ListView and
 * keeps that list current. loadDataList starts all three requests. The main list is appended in
 * server order. The sign-able and not-complete lists record their app ids in sets and put
 * installed apps at the front. Each result reaches appList on the UI thread through
 * updateListView, which also starts icon loading, and handler messages switch the progress area
 * off and refresh the adapter. A registered receiver drops an entry when a task-completed
 * broadcast names its id, and clicks open a sign or detail screen chosen by canSignSet.
 */
package cn.com.veltavia.flow.job;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.localdata.LocalPreference;

import com.google.gson.Gson;
import com.selmero.os.PointsListener;
import com.selmero.os.df.AppSummary;
import com.selmero.os.df.AppSummaryList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import welvonix.http.HttpRequest;
import welvonix.model.App;
import welvonix.model.BaseRequest;
import welvonix.model.CustomObject;
import welvonix.model.RequestGetKZAppList;
import welvonix.model.ResponseGetKZAppList;
import welvonix.model.ResponseGetYMAppCanSignList;
import welvonix.util.ImageLoader_Thread;
import welvonix.util.Tools;

/**
 * @category 热门列表
 */
@SuppressLint("HandlerLeak")
public class AppHotFragment extends Fragment implements PointsListener {
	
	/**
	 * Handler message codes: UPDATEADDATA and UPDATEDATA_FAILED swap the progress area for the
	 * list, while UPDATEDATA_SIGN and UPDATEDATA_NOT_COMPLETE only refresh the adapter.
	 */
	private static final int UPDATEADDATA = 1;
	private static final int UPDATEDATA_FAILED = 2;
	private static final int UPDATEDATA_SIGN = 3;
	private static final int UPDATEDATA_NOT_COMPLETE = 8;
	
	/**
	 * Values of the "type" extra in the download broadcast; only TASK_COMPLETED changes the list,
	 * and INSTALL_SUCC is matched but does nothing.
	 */
	public static final int INSTALL_SUCC = 4;
	public static final int TASK_COMPLETED = 7;

	private ListView lvApp;
	private AppHotAdapter lvAdapter;

	private LinearLayout pbArea;

	private MyBroadcastReciver receiver;

	/**
	 * Rows shown by the adapter; item clicks and icon updates use the same position for appList
	 * and for the adapter.
	 */
	private ArrayList<CustomObject> appList = new ArrayList<CustomObject>();
	/**
	 * App ids from the sign-list request, filled on its worker thread and then given to the
	 * adapter; the click listener uses membership to choose the sign screen.
	 */
	private Set<Integer> canSignSet = new HashSet<Integer>();
	private Set<Integer> notCompleteSet = new HashSet<Integer>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * messages sent from the loader threads are handled on that thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATEADDATA:
				pbArea.setVisibility(View.GONE);
				lvApp.setVisibility(View.VISIBLE);

				lvAdapter.notifyDataSetChanged();
				break;
			case UPDATEDATA_FAILED:
				pbArea.setVisibility(View.GONE);
				lvApp.setVisibility(View.VISIBLE);

				lvAdapter.notifyDataSetChanged();
				if (getActivity() != null)
					Toast.makeText(getActivity(), "加载失败！", Toast.LENGTH_LONG).show();
				break;
			case UPDATEDATA_SIGN:
				lvAdapter.notifyDataSetChanged();
				break;
			case UPDATEDATA_NOT_COMPLETE:
				lvAdapter.notifyDataSetChanged();
				break;
			}

			super.handleMessage(msg);
		}
	};

	public AppHotFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View contentView = inflater.inflate(R.layout.fragment_app_hot,
				container, false);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are found through the activity, which works because by onActivityCreated this
		// fragment's view is part of the activity's hierarchy.
		initView();

		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.kuanzheng.action.broadcast.download");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// unregisterReceiver throws if the receiver was never registered, and getActivity may be
		// null at this point; either failure is only logged.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPointsBalanceChanged(int pointsBalance) {
	}

	private void initView() {
		pbArea = (LinearLayout) getActivity().findViewById(
				R.id.fragment_app_hot_ll_pb_area);

		lvApp = (ListView) getActivity().findViewById(
				R.id.fragment_app_hot_lv_addata);
		// Starts with no data; updateListView supplies appList through setData once a request
		// returns.
		lvAdapter = new AppHotAdapter(getActivity(), null);
		lvApp.setAdapter(lvAdapter);
		lvApp.setOnItemClickListener(itemListener);

		loadDataList();
	}

	private void loadDataList() {
		if (appList != null) {

			// Cleared so that a reload does not add the new results after the old rows.
			appList.clear();
		}

		// The list stays hidden until the main request's UPDATEADDATA or UPDATEDATA_FAILED message
		// arrives.
		lvApp.setVisibility(View.GONE);
		pbArea.setVisibility(View.VISIBLE);
		// The three threads run with no ordering between them, so the final row order depends on
		// which request finishes first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RequestGetKZAppList request = new RequestGetKZAppList();
				// The main list uses app type 0 and sends the installed-app list and IMEI with the
				// phone number; the other two requests use type 1 and send only the phone number.
				request.setAppType(0);
				request.setUserID(LocalPreference
						.getPhoneNumber(getActivity()));
				request.setAppList(Tools.getAllApp(getActivity()));
				request.setImei(Tools.getIMEI(getActivity()));
				
				String httpContent = (new Gson()).toJson(request);
				String responseContent = HttpRequest.post("appController/getkzapplist.do", httpContent);
				
				if (responseContent != null) {
					ResponseGetKZAppList response = (new Gson()).fromJson(
							responseContent, ResponseGetKZAppList.class);
					
					if (response != null) {
						// An empty result skips the merge and only hides the progress area, which
						// leaves an empty list on screen.
						if (response.returnValue != null
								&& response.returnValue.size() > 0) {
							final AppSummaryList adList = new AppSummaryList();
							for (int i = 0; i < response.returnValue.size(); i++) {
								final AppSummary ad = response.returnValue
										.get(i);
								adList.add(ad);
							}
							// The list and adapter are changed only on the UI thread, because the
							// three loader threads share appList; none when the user has left.
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateListView(adList, false);
									handler.sendEmptyMessage(UPDATEADDATA);
								}
							});

						} else {
							handler.sendEmptyMessage(UPDATEADDATA);
						}
					} else {
						// An unparseable body goes through updateListView(null, ...), which itself
						// sends UPDATEDATA_FAILED before the second one sent here.
						if (getActivity() != null)
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateListView(null, false);

									handler.sendEmptyMessage(UPDATEDATA_FAILED);
								}
							});
					}
				} else {
					// No response body: the failure toast is shown and the list is not touched.
					handler.sendEmptyMessage(UPDATEDATA_FAILED);
				}

			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BaseRequest request = new BaseRequest();
				request.setAppType(1);
				request.setUserID(LocalPreference
						.getPhoneNumber(getActivity()));
				String httpContent = (new Gson()).toJson(request);
				// For this request, a missing or empty result sends no message, so the progress
				// state depends only on the main request.
				String responseContent = HttpRequest.post("appController/getkzappcansignlist.do", httpContent);
				if (responseContent != null) {
					final ResponseGetYMAppCanSignList response = (new Gson())
							.fromJson(responseContent,
									ResponseGetYMAppCanSignList.class);
					if (response != null && response.returnValue != null
							&& response.returnValue.size() > 0) {
						final AppSummaryList adList = new AppSummaryList();
						for (int i = 0; i < response.returnValue.size(); i++) {
							final AppSummary ad = response.returnValue.get(i);
							adList.add(ad);
							canSignSet.add(ad.getAppId());
						}

						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateListView(adList, true);
								lvAdapter.setCanSignSet(canSignSet);

								handler.sendEmptyMessage(UPDATEDATA_SIGN);
							}
						});
					}
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BaseRequest request = new BaseRequest();
				request.setAppType(1);
				request.setUserID(LocalPreference
						.getPhoneNumber(getActivity()));
				String httpContent = (new Gson()).toJson(request);
				// Same flow as the sign-list thread, except that ids go to notCompleteSet and the
				// adapter gets them through setNotCompleteSet.
				String responseContent = HttpRequest.post("appController/getkzappnotcompletelist.do", httpContent);
				if (responseContent != null) {
					final ResponseGetYMAppCanSignList response = (new Gson())
							.fromJson(responseContent,
									ResponseGetYMAppCanSignList.class);
					if (response != null && response.returnValue != null
							&& response.returnValue.size() > 0) {
						final AppSummaryList adList = new AppSummaryList();
						for (int i = 0; i < response.returnValue.size(); i++) {
							final AppSummary ad = response.returnValue.get(i);
							adList.add(ad);
							notCompleteSet.add(ad.getAppId());
						}

						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateListView(adList, true);
								lvAdapter.setNotCompleteSet(notCompleteSet);
								handler.sendEmptyMessage(UPDATEDATA_NOT_COMPLETE);
							}
						});
					}
				}
			}
		}).start();

	}

	/**
	 * With isSignIn false every entry is appended; with isSignIn true only apps whose package is
	 * installed are added, each at index 0. A null list sends only UPDATEDATA_FAILED.
	 */
	private void updateListView(AppSummaryList adList, boolean isSignIn) {
		if (adList != null) {

			for (int i = 0; i < adList.size(); i++) {
				CustomObject customObject = new CustomObject();
				customObject.setAppSummaryObject(adList.get(i));
				// Rows start without an icon; the image-loader callback later replaces the row
				// with one that carries the bitmap.
				customObject.setAppicon(null);
				if (isSignIn) {

					if (Tools.checkLocalAppExistOrNot(getActivity(), adList
							.get(i).getPackageName())) {
						// Inserting each entry at 0 reverses the batch: if adList is [C, D] and
						// both apps are installed, the list becomes [D, C, ...].
						appList.add(0, customObject);
					}
				} else {
					appList.add(customObject);
				}

			}

			lvAdapter.setData(appList);
			handler.sendEmptyMessage(UPDATEADDATA);

			// URLs are taken from every entry of adList, including those skipped because the app
			// is not installed; the callback matches each URL against the current rows.
			String[] iconUrl = new String[adList.size()];
			for (int i = 0; i < adList.size(); i++) {
				iconUrl[i] = adList.get(i).getIconUrl();
			}
			ImageLoader_Thread imageLoader = new ImageLoader_Thread(
					getActivity(), imageLoaderListener_Thread);
			imageLoader.loadBitmap(iconUrl);
		} else {
			handler.sendEmptyMessage(UPDATEDATA_FAILED);
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.kuanzheng.action.broadcast.download")) {
				int app_id = 0;
				int type = intent.getIntExtra("type", 0);
				switch (type) {
				case INSTALL_SUCC:
					break;
				case TASK_COMPLETED:
					// The default of 0 is excluded by the app_id > 0 check below, so a broadcast
					// without an "appid" extra removes nothing.
					app_id = intent.getIntExtra("appid", 0);
					int positionRemove = -1;
					if (appList != null && appList.size() > 0 && app_id > 0) {
						// The loop keeps the last matching index. For example, with rows [X(5), A,
						// X(5)] and appid 5, only index 2 is removed and index 0 stays.
						for (int i = 0; i < appList.size(); i++) {
							CustomObject app = appList.get(i);
							if (app.getAppSummaryObject().getAppId() == app_id) {
								positionRemove = i;
							}
						}
					}
					if (positionRemove != -1) {
						appList.remove(positionRemove);
						handler.sendEmptyMessage(UPDATEADDATA);
					}
					break;
				}

			}
		}

	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = null;
			// The row's app id picks the screen: ids in canSignSet open AppHotSignActivity, all
			// others open AppHotDetailActivity.
			if (canSignSet.contains(lvAdapter.getItem(position)
					.getAppSummaryObject().getAppId())) {
				intent = new Intent(getActivity(), AppHotSignActivity.class);
			} else {
				intent = new Intent(getActivity(), AppHotDetailActivity.class);
			}

			// The cast requires the row's summary object to be an App, since it is passed as a
			// Parcelable or Serializable extra.
			App ad = (App) appList.get(position).getAppSummaryObject();
			intent.putExtra("ad", ad);
			startActivity(intent);
		}
	};

	/**
	 * Finds the first row whose icon URL matches and swaps in a new CustomObject holding the
	 * bitmap, then resets the adapter data and refreshes. Anything thrown inside the callback is
	 * caught and only logged.
	 */
	private ImageLoader_Thread.ImageLoaderListener_Thread imageLoaderListener_Thread = new ImageLoader_Thread.ImageLoaderListener_Thread() {
		@Override
		public void onLoadImage(String url, Bitmap bm) {

			try {
				for (int i = 0; i < appList.size(); i++) {
					// == compares String references, so a row matches only when the loader hands
					// back the same String instance it was given.
					if (url == lvAdapter.getItem(i).getAppSummaryObject()
							.getIconUrl()) {
						CustomObject adObj = new CustomObject();
						adObj.setAppSummaryObject(lvAdapter.getItem(i)
								.getAppSummaryObject());
						adObj.setAppicon(bm);
						appList.set(i, adObj);

						lvAdapter.setData(appList);
						handler.sendEmptyMessage(UPDATEADDATA);

						return;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
}
