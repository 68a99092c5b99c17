/*
 * Shows a list of offer-wall apps from the ad SDK merged with a server list of apps the user can
 * sign in to, and sends taps to a sign-in or a detail screen. Each onResume initializes the SDK,
 * looks up views in the host activity, builds a fresh adapter and starts loadDataList. That method
 * runs two loads at once: the SDK callback and a background HTTP thread both end in
 * updateListView, which fills the shared appList and starts icon loading. UI updates go through
 * the handler's message codes, and canSignSet, filled by the HTTP thread, decides which activity a
 * tap opens.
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
 * 优米积分Fragment
 *
 */
@SuppressLint("HandlerLeak")
public class AppAppFragment extends Fragment implements PointsListener {
	
	private final static String TAG = "kuanzheng";

	/***********************************************************************************
	 * 初始化Handler的标示
	 ************************************************************************************/
	private static final int UPDATEPOINTS = 0x00;
	private static final int UPDATEADDATA = 0x01;
	private static final int UPDATEDATA_FAILED = 0x02;
	private static final int UPDATEDATA_SIGN = 0x03;

	/***********************************************************************************
	 * 控件
	 ************************************************************************************/
	private LinearLayout pbArea;
	private TextView tvPoints;
	private ListView lvApp;
	private ListViewAdapter lvAdapter;

	/***********************************************************************************
	 * 数据
	 ************************************************************************************/
	private ArrayList<CustomObject> appList;
	/**
	 * Ids of apps returned by the sign-in endpoint; cleared on each reload and handed to the
	 * adapter once the sign-in list arrives.
	 */
	private Set<Integer> canSignSet = new HashSet<Integer>();

	/**
	 * 初始化Handler消息处理
	 */
	private final Handler handler = new Handler() {
		// Messages run on the looper of the thread that created the fragment, and that thread
		// touches the views.
		@Override
		public void handleMessage(Message msg) {
			// UPDATEADDATA and UPDATEDATA_FAILED both hide the progress area and show the list, so
			// after a failed load the list still shows any rows already set.
			switch (msg.what) {
			case UPDATEPOINTS:
				tvPoints.setText(msg.obj.toString());
				break;
			case UPDATEADDATA:
				pbArea.setVisibility(View.GONE);
				lvApp.setVisibility(View.VISIBLE);
				lvAdapter.notifyDataSetChanged();
				break;
			case UPDATEDATA_FAILED:
				pbArea.setVisibility(View.GONE);
				lvApp.setVisibility(View.VISIBLE);
				lvAdapter.notifyDataSetChanged();
				// The fragment may be detached by the time this message runs, so the toast is
				// shown only while an activity is attached.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "加载失败！", Toast.LENGTH_LONG)
							.show();
				break;
			case UPDATEDATA_SIGN:
				lvAdapter.notifyDataSetChanged();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		
		View rootView = inflater.inflate(R.layout.fragment_app_app, container, false);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		
		// initView looks up views and starts the load, so the SDK is set up before it; because
		// this runs on every resume, the adapter is rebuilt and the list reloaded each time.
		initYoumi();
		initView();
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
	
	
	/**
	 * 初始化积分墙
	 */
	private void initYoumi() {
		// 初始化优米广告sdk
		AdSdkManager.getInstance(getActivity())
				.init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
		OfferWallManager.getInstance(getActivity()).resumeService();
		
		// 开启测试模式
		AdSdkManager.getInstance(getActivity()).setTestMode(true);

		// 添加积分监听接口
		PointsManager.getInstance(getActivity()).addPointsListener(this);

		// 显示debug信息
		AdSdkManager.setLogEnabled(true);
		
		// 设置 userid
		UserManager.getInstance(getActivity()).setUserId(LocalPreference.getPhoneNumber(getActivity()));
	}
	

	@Override
	public void onDestroy() {
		// Removes the points listener that onResume registers.
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		
		// 退出时移除积分监听接口
		PointsManager.getInstance(getActivity()).removePointsListener(this);
	}

	@Override
	public void onPointsBalanceChanged(int pointsBalance) {
	}
	
	

	/**
	 * 初始化View
	 */
	private void initView() {
		// Views are found through the host activity rather than rootView, so these ids must exist
		// in the activity's view tree once the fragment is attached.
		pbArea = (LinearLayout) getActivity().findViewById(
				R.id.fragment_app_app_ll_pb_area);

		tvPoints = (TextView) getActivity().findViewById(
				R.id.tv_points_in_applistactivity);

		lvApp = (ListView) getActivity().findViewById(
				R.id.fragment_app_app_lv_addata);
		// The adapter starts empty; updateListView fills it through setData.
		lvAdapter = new ListViewAdapter(getActivity(), null);
		lvApp.setAdapter(lvAdapter);
		lvApp.setOnItemClickListener(itemListener);

		loadDataList(1);
	}

	/**
	 * 加载ListViewApp的数据
	 */
	private void loadDataList(int requestType) {
		// The list stays hidden behind the progress area until a handler message reverses this.
		// appList is null on the first load and is created in updateListView; on later loads
		// clearing it drops the rows from the previous resume.
		lvApp.setVisibility(View.GONE);
		pbArea.setVisibility(View.VISIBLE);
		if (appList != null) 
		{
			appList.clear();
			canSignSet.clear();
		}

		// The SDK request and the thread below run independently; each result is added to appList
		// as it arrives, in whatever order they finish.
		OfferWallManager.getInstance(getActivity()).requestAdList(requestType,
				true, new AdRequestListener() {
					@Override
					public void onAdLoaded(Context ctx,
							AppSummaryList adList) {
						// 把AppSummary类型的列表数据传递给custom-list的数据
						updateListView(adList, false);
					}

					@Override
					public void onAdFailed() {
						updateListView(null, false);
					}
				});
		
		// 开启线程获取可以签到的应用列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseRequest request = new BaseRequest();
				// The request carries app type 1 and the user's phone number as user id, is
				// serialized with Gson and is posted synchronously on this background thread.
				request.setAppType(1);
				request.setUserID(LocalPreference.getPhoneNumber(getActivity()));
				
				String httpContent = new Gson().toJson(request);
				String responseContent = HttpRequest
						.post("appController/getymappcansignlist.do", httpContent);
				// 获取签到列表成功
				if (responseContent != null) {
					ResponseGetYMAppCanSignList response = new Gson().fromJson(responseContent, ResponseGetYMAppCanSignList.class);
					if ( response != null && response.returnValue != null && response.returnValue.size()>0)
					{
						AppSummaryList adList = new AppSummaryList();
						
						// 将所有可以签到的应用的Id存起来
						for (int i = 0; i < response.returnValue.size(); i++) {
							AppSummary ad = response.returnValue.get(i);
							adList.add(ad);
							// Every returned id is stored, including apps that are not installed
							// and are therefore never added as rows.
							canSignSet.add(ad.getId());
						}
						
						// updateListView touches the adapter, so it is run on the UI thread,
						// unless the user has left the screen.
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 刷新签到列表
								updateListView(adList, true);
								lvAdapter.setCanSignSet(canSignSet);
								
								// UPDATEDATA_SIGN only redraws the adapter so rows reflect the
								// sign-in set just handed over.
								handler.sendEmptyMessage(UPDATEDATA_SIGN);
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * ListView item点击监听器
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Log.d(TAG, "onItemClick() position:" + position);
			
			Intent intent;
			// A row whose app id came from the sign-in list opens AppSignActivity, any other row
			// opens AppDetailActivity; both get app_type 1 and the row's AppSummary under the key
			// ad.
			if (canSignSet.contains(lvAdapter.getItem(position)
					.getAppSummaryObject().getId())) {
				intent = new Intent(getActivity(), AppSignActivity.class);
			} else {
				intent = new Intent(getActivity(), AppDetailActivity.class);
			}
			intent.putExtra("app_type", 1);
			intent.putExtra("ad", lvAdapter.getItem(position)
					.getAppSummaryObject());
			startActivity(intent);
		}
	};

	/**
	 * 加载ListView数据
	 */
	private void updateListView(AppSummaryList adList, boolean isSignIn) {
		// A null list means the SDK load failed, and only the failure message is sent.
		if (adList != null) {
			if (appList == null)
				appList = new ArrayList<CustomObject>();

			for (int i = 0; i < adList.size(); i++) {
				CustomObject customObject = new CustomObject();
				customObject.setAppSummaryObject(adList.get(i));

				// 未加载的icon先设置为空
				customObject.setAppicon(null);

				/******* 签到列表只加入已安装的应用，并放在最前面 ******/
				if (isSignIn) {
					if (Tools.checkLocalAppExistOrNot(getActivity(), adList
							.get(i).getPackageName())) {
						// Inserting at index 0 reverses order: installed sign-in apps [A, B] end
						// up as [B, A], ahead of the offer-wall rows.
						appList.add(0, customObject);
					}
				} else {
					appList.add(customObject);
				}
			}

			// The adapter gets appList after every batch; UPDATEADDATA then hides the progress
			// area and redraws.
			lvAdapter.setData(appList);

			handler.sendEmptyMessage(UPDATEADDATA);

			/** **** 根据icon路径，多线程异步加载icon ********* */
			String[] iconUrl = new String[adList.size()];
			for (int i = 0; i < adList.size(); i++) {
				iconUrl[i] = adList.get(i).getIconUrl();
			}
			new ImageLoader_Thread(getActivity(), imageLoaderListener_Thread)
					.loadBitmap(iconUrl);
		} else {
			handler.sendEmptyMessage(UPDATEDATA_FAILED);
		}
	}

	/**
	 * ImageLoader多线程异步监听器<br>
	 * 替换对应ListView中的Item
	 */
	private ImageLoader_Thread.ImageLoaderListener_Thread imageLoaderListener_Thread = new ImageLoader_Thread.ImageLoaderListener_Thread() {
		@Override
		public void onLoadImage(String url, Bitmap bitmap) {
			try {
				// Finds the first row whose icon url matches, swaps in a new CustomObject with the
				// same AppSummary plus the bitmap, resets the adapter data and posts a redraw. The
				// loop indexes the adapter by appList positions, so it relies on the adapter
				// holding appList's rows in the same order.
				for (int i = 0; i < appList.size(); i++) {
					if (url == lvAdapter.getItem(i).getAppSummaryObject()
							.getIconUrl()) {
						CustomObject customObject = new CustomObject();
						// 利用get复用
						customObject.setAppSummaryObject(lvAdapter.getItem(i)
								.getAppSummaryObject());
						customObject.setAppicon(bitmap);

						appList.set(i, customObject);
						lvAdapter.setData(appList);

						handler.sendEmptyMessage(UPDATEADDATA);

						break;
					}
				}
			} catch (Throwable e) {
				// Any error while matching, such as appList still being null, is printed and that
				// bitmap is dropped.
				e.printStackTrace();
			}
		}
	};

}
