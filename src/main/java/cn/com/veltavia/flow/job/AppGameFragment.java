/*
 * Shows a list of entries for request type 2 and sends the user to a sign-in screen or a detail
 * screen when a row is tapped. onActivityCreated sets up the ad SDK, then initView, which starts
 * loadDataList. loadDataList runs two fetches in parallel: the offer wall's list and a server list
 * of sign-in apps fetched on a worker thread. Both feed updateListView, which adds rows to the
 * shared appList, posts handler messages that swap the progress area for the list, and starts icon
 * loading. canSignSet is filled by the worker thread and read by the click listener to choose the
 * target activity.
 */
package cn.com.veltavia.flow.job;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.localdata.LocalPreference;

import com.google.gson.Gson;
import com.selmero.AdSdkManager;
import com.selmero.os.PointsListener;
import com.selmero.os.PointsManager;
import com.selmero.os.UserManager;
import com.selmero.os.df.AdRequestListener;
import com.selmero.os.df.AppSummary;
import com.selmero.os.df.AppSummaryList;
import com.selmero.os.df.OfferWallManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import welvonix.http.HttpRequest;
import welvonix.model.BaseRequest;
import welvonix.model.CustomObject;
import welvonix.model.ResponseGetYMAppCanSignList;
import welvonix.util.ImageLoader_Thread;
import welvonix.util.Tools;

/**
 * Lists entries for request type 2 and marks the ones that can be signed in, using a second list
 * fetched in the background. PointsListener's callback onPointsBalanceChanged is left empty.
 */
@SuppressLint("HandlerLeak")
public class AppGameFragment extends Fragment implements PointsListener {

	private final static String TAG = "FlowJob";

	/**
	 * Message codes for handler.
	 */
	private final static int UPDATEPOINTS = 0;
	/**
	 * UPDATEADDATA hides the progress area and shows the list; UPDATEDATA_FAILED does the same and
	 * adds a toast; UPDATEDATA_SIGN only refreshes the rows.
	 */
	private final static int UPDATEADDATA = 1;
	private final static int UPDATEDATA_FAILED = 2;
	private final static int UPDATEDATA_SIGN = 3;

	private LinearLayout pbArea;//加载进度提示条
	private ListView lvApp;	//ListView
	private TextView tvPoints;	//积分
	/**
	 * Built with no data; it gets the same appList object through setData each time rows change.
	 */
	private ListViewAdapter lvAdapter;	//lvAdapter

	/**
	 * Filled from the server's sign-in list inside the worker thread in loadDataList, copied into
	 * the adapter, and checked on every row click.
	 */
	private Set<Integer> canSignSet = new HashSet<Integer>();	//能够签到的应用ID
	/**
	 * Stays null until the first non-null updateListView call. It holds rows from both fetches,
	 * and onLoadImage walks its indices against lvAdapter.getItem at the same index.
	 */
	private ArrayList<CustomObject> appList;	//应用集合

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_app_game, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");

		// Sets up the AdSdkManager and OfferWallManager instances before initView, which calls
		// loadDataList and so OfferWallManager.
		initYoumi();
		// initView finds views through the activity; by the time onActivityCreated runs,
		// onCreateView has already returned the inflated layout.
		initView();
		// Registration is undone with removePointsListener in onDestroy.
		PointsManager.getInstance(getActivity()).addPointsListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}
	
	//初始化有米平台
	private void initYoumi() {
		AdSdkManager.getInstance(getActivity()).init("YOUR_APP_ID","YOUR_APP_SECRET",false);
		OfferWallManager.getInstance(getActivity()).resumeService();
		AdSdkManager.getInstance(getActivity()).setTestMode(true);
		PointsManager.getInstance(getActivity()).addPointsListener(this);
		AdSdkManager.setLogEnabled(true);
		// The stored phone number becomes the SDK user id; the same value is sent as UserID in the
		// sign-in list request.
		UserManager.getInstance(getActivity()).setUserId(LocalPreference.getPhoneNumber(getActivity()));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		PointsManager.getInstance(getActivity()).removePointsListener(this);
	}
	
	@Override
	public void onPointsBalanceChanged(int total) {
	}	
	
	//初始化View
	private void initView() {
		pbArea = (LinearLayout) getActivity().findViewById(R.id.fragment_app_game_ll_pb_area);
		tvPoints = (TextView) getActivity().findViewById(R.id.tv_points_in_applistactivity);
		lvApp = (ListView) getActivity().findViewById(R.id.fragment_app_game_lv_addata);
		lvAdapter = new ListViewAdapter(getActivity(),null);
		lvApp.setAdapter(lvAdapter);
		lvApp.setOnItemClickListener(itemListener);
		// Type 2 matches the app type sent to the server and the app_type extra passed on click.
		loadDataList(2);
	}
	
	//加载有米网络游戏应用数据
	private void loadDataList(final int requestType) {
		// The list is cleared in place rather than replaced, so the adapter's reference to it
		// stays valid.
		if(appList != null) {
			appList.clear();
			canSignSet.clear();
		}
		// The list stays hidden until the handler receives UPDATEADDATA or UPDATEDATA_FAILED.
		lvApp.setVisibility(View.GONE);
		pbArea.setVisibility(View.VISIBLE);
		// Success and failure both go to updateListView as ordinary rows (isSignIn false). A
		// failure passes null, which ends in the failure toast.
		OfferWallManager.getInstance(getActivity()).requestAdList(requestType, true,
				new AdRequestListener() {
					@Override
					public void onAdLoaded(Context context,final AppSummaryList adList) {
						updateListView(adList,false);
					}
					@Override
					public void onAdFailed() {
						updateListView(null,false);
					}
				});
		//单独开启线程拉取能签到的应用列表
	     new Thread(new Runnable() {
			@Override
			public void run() {
				BaseRequest request = new BaseRequest();
				request.setAppType(2);
				request.setUserID(LocalPreference.getPhoneNumber(getActivity()));

				// The request body is the JSON form of a BaseRequest carrying app type 2 and the
				// user id.
				String httpContent = new Gson().toJson(request);
				String responseContent = HttpRequest.post("appController/getymappcansignlist.do", httpContent);
				if(responseContent != null) {
					ResponseGetYMAppCanSignList response = new Gson().fromJson(responseContent,ResponseGetYMAppCanSignList.class);
					// A null response, or an empty or missing returnValue, leaves the offer-wall
					// rows as they are and posts nothing to the handler.
					if(response != null && response.returnValue != null && response.returnValue.size() > 0) {
						final AppSummaryList adList = new AppSummaryList();
						for(int i = 0;i<response.returnValue.size();i++) {
							AppSummary ad = response.returnValue.get(i);
							adList.add(ad);
							int adID = ad.getId();
							Log.d(TAG, "------------- ID:" + adID);
							// Ids go into canSignSet before the UI update is posted, so the set is
							// complete when the adapter copies it.
							canSignSet.add(adID);
						}
						// The user has left the screen.
						if (getActivity() == null) {
							return;
						}
						// updateListView touches views and the adapter, so it is posted to the UI
						// thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateListView(adList,true);
								lvAdapter.setCanSignSet(canSignSet);
								handler.sendEmptyMessage(UPDATEDATA_SIGN);
							}
						});
					}
				}
			}
		}).start();
	}
	
	//updateListView
	private void updateListView(final AppSummaryList adList,boolean isSignIn) {
		// A null list, as sent by onAdFailed, only posts UPDATEDATA_FAILED.
		if (adList != null) {
			Log.d(TAG, "updateListView size:" + (adList == null ? "null" : adList.size()));
			if(appList == null)
				appList = new ArrayList<CustomObject>();
			for(int i = 0;i<adList.size();i++) {
				CustomObject co = new CustomObject();
				co.setAppSummaryObject(adList.get(i));
				co.setAppicon(null);
				// A sign-in entry is kept only if its package is installed. Each kept entry is
				// inserted at index 0, which reverses their order: returnValue [A, B, C], all
				// installed, gives rows C, B, A ahead of the offer-wall rows.
				if(isSignIn) {
					if(Tools.checkLocalAppExistOrNot(getActivity(), adList.get(i).getPackageName()))
						appList.add(0, co);
				}else {
						appList.add(co);
				}
			}
			Log.d(TAG, "appList size:" + appList.size());
			lvAdapter.setData(appList);
			handler.sendEmptyMessage(UPDATEADDATA);
			// Holds the icon URL of every entry in adList, even ones skipped above. onLoadImage
			// matches each result back by this string.
			String[] iconUrl = new String[adList.size()];
			for (int i = 0; i < adList.size(); i++) {
				iconUrl[i] = adList.get(i).getIconUrl();
				Log.d(TAG, adList.get(i).toString());
			}
			// A new loader is created on each call; its results come back through
			// imageLoaderListener_Thread.
			ImageLoader_Thread imageLoader = new ImageLoader_Thread(getActivity(), imageLoaderListener_Thread);
			imageLoader.loadBitmap(iconUrl);
		} else {
			handler.sendEmptyMessage(UPDATEDATA_FAILED);
		}
	}
	
	//lVAapp的Item点击事件
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			Log.d(TAG, "onItemClick() position:" + position);
			Intent intent = null;
			// The row's id alone chooses the target, so any row whose id is in canSignSet opens
			// AppSignActivity, whichever fetch it came from.
			if(canSignSet.contains(lvAdapter.getItem(position).getAppSummaryObject().getId()))
				intent = new Intent(getActivity(), AppSignActivity.class);
			else
				intent = new Intent(getActivity(), AppDetailActivity.class);
			intent.putExtra("app_type", 2);
			intent.putExtra("ad",lvAdapter.getItem(position).getAppSummaryObject());
			startActivity(intent);
		}
	};
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATEPOINTS:
				tvPoints.setText(msg.obj.toString());
				break ;
			case UPDATEADDATA:
				pbArea.setVisibility(View.GONE);
				lvApp.setVisibility(View.VISIBLE);
				lvAdapter.notifyDataSetChanged();
				break;
			// On failure the list is shown anyway, with whatever rows it already has.
			case UPDATEDATA_FAILED:
				pbArea.setVisibility(View.GONE);
				lvApp.setVisibility(View.VISIBLE);
				lvAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "加载失败！", Toast.LENGTH_LONG).show();
				break;
			case UPDATEDATA_SIGN:
				lvAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	//异步加载图片
	private ImageLoader_Thread.ImageLoaderListener_Thread imageLoaderListener_Thread = new ImageLoader_Thread.ImageLoaderListener_Thread() {
		@Override
		public void onLoadImage(String urlStr, Bitmap bitmap) {
			try {
			for (int i = 0; i < appList.size(); i++) {
				if (urlStr == lvAdapter.getItem(i).getAppSummaryObject().getIconUrl()) {
					CustomObject co = new CustomObject();
					co.setAppSummaryObject(lvAdapter.getItem(i).getAppSummaryObject());
					co.setAppicon(bitmap);
					appList.set(i, co);
					lvAdapter.setData(appList);
					handler.sendEmptyMessage(UPDATEADDATA);
					break;
				}
			} } catch (Throwable e) {
				e.printStackTrace();
			}

		}
	};
}
