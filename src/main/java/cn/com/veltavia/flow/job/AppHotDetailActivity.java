/*
 * Shows one app offered for trial and walks the user through downloading it, installing it,
 * opening it and using it long enough to earn a reward. onCreate takes the summary from the "ad"
 * extra, registers the download receiver and fetches the full detail on a worker thread;
 * updateView then fills the screen and starts image loading. A click either starts
 * DownloadService, opens the installer, or launches the app and begins checkOpenApp polling.
 * Polling feeds OPEN_APP to the handler, which starts the checkTaskCompleted countdown; its
 * TASK_COMPLETED result triggers the reward request in onAppComplete. appDetailObject stays null
 * until the server answers, and every button callback does nothing until then.
 */
package cn.com.veltavia.flow.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.push.MyApp;
import cn.com.veltavia.flow.service.DownloadService;
import cn.com.veltavia.localdata.LocalPreference;

import com.google.gson.Gson;
import com.selmero.os.df.AppDetailInfo;
import com.selmero.os.df.AppSummary;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import welvonix.http.HttpRequest;
import welvonix.model.AppDetail;
import welvonix.model.AppSteps;
import welvonix.model.BaseRequest;
import welvonix.model.BaseResponse;
import welvonix.model.Constant;
import welvonix.model.ResponseGetKZAppDetail;
import welvonix.util.ImageLoader_Thread;
import welvonix.util.Tools;

public class AppHotDetailActivity extends Activity implements
		View.OnClickListener {

	public static final int DOWNLOAD_PAUSE = -1;
	public static final int UPDATE_PROGRESS = 1;
	public static final int DOWNLOAD_SUCCESS = 2;
	public static final int DOWNLOAD_ERROR = 3;
	public static final int INSTALL_SUCC = 4;
	public static final int OPEN_APP = 5;

	/**
	 * Used both as Handler message codes and as "type" values in the download broadcast, so the
	 * receiver below accepts the same numbers the handler sends.
	 */
	protected static final int EXP_NOT_ENOUGH = 6;
	protected static final int TASK_COMPLETED = 7;

	private static final String TAG = "AppHotDetailActivity";

	
	// 图标
	private ImageView appIcon;
	// 应用名称
	private TextView appName;
	// 版本号
	private TextView appVersion;
	// 大小
	private TextView appSize;
	// 风格
	private TextView appStyle;
	// 应用说明
	private TextView appDesc;
	// 任务
	private TextView appTask;
	// 进度条
	private ProgressBar downloadProgressBar;
	// 打开/下载按钮
	private Button openOrDownloadBtn;
	// 应用截图
	private GridView gridView;

	// 应用数据
	public AppSummary appSumObject;
	/**
	 * Set only in updateView. onClick and onInstallSuccess cast it to AppDetail, so the server's
	 * returnValue is expected to be that subclass.
	 */
	private AppDetailInfo appDetailObject;

	/**
	 * Refreshed on every onResume, so coming back from the installer or from the launched app
	 * updates it before the next click reads it.
	 */
	private boolean isPackageExist = false;
	/**
	 * Once true, OPEN_APP no longer starts a countdown and TASK_COMPLETED no longer sends a reward
	 * request. It is set by the handler, or by the receiver when a completion broadcast arrives.
	 */
	private boolean isCompleted = false;
	/**
	 * An empty value means no downloaded package is known. onDownloadSuccess sets it,
	 * onDownloadFailed clears it, and onClick uses it to choose installing over downloading.
	 */
	private String mFilePath = "";

	// 主屏截图
	private GridViewAdapter gvAdapter;
	// 载入图片
	private ArrayList<Bitmap> bmLists;

	private ListView lvSteps;
	// 步骤
	private StepsListAdapter lvStepsadapter;

	/**
	 * Step number of the first step whose status is CAN_HANDLE, picked in updateView. It is sent
	 * with the reward request and used to find the row to mark finished. It stays 0 when no step
	 * qualifies, and 0 selects the "task completed" toast rather than the check-in one.
	 */
	private int currStepsNo;

	private LinearLayout llayoutSteps;

	/**
	 * Registered only when the extra was valid, so it stays null on the early-finish paths and
	 * onDestroy checks for that.
	 */
	private MyBroadcastReciver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because Android rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_detail);

		// A missing extra, or one that is not an AppSummary, finishes the screen before any view
		// is bound or request sent.
		Serializable obj = getIntent().getSerializableExtra("ad");

		if (obj == null) {
			finish();
		} else if (!(obj instanceof AppSummary)) {
			finish();
		} else {
			appSumObject = (AppSummary) obj;
			if (appSumObject == null) {
				finish();
			} else {
				initView();
				receiver = new MyBroadcastReciver();
				IntentFilter intentFilter = new IntentFilter();  
				intentFilter.addAction("com.kuanzheng.action.broadcast.download");
		        registerReceiver(receiver, intentFilter); 

				// 从网络加载应用详细信息
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Request body: app id from the summary, user id from the stored phone
						// number, and current network type, sent as JSON.
						BaseRequest request = new BaseRequest();
						request.setAppID(appSumObject.getAppId());
						request.setUserID(LocalPreference
								.getPhoneNumber(getApplicationContext()));
						request.setNetworkType(Tools.getNetworkType(AppHotDetailActivity.this));
						String httpContent = new Gson().toJson(request);
						String responseStr = HttpRequest.post(
								"appController/getkzappdetail.do", httpContent);
						// Gson returns null for a null input string, so a failed post leaves
						// response null and the check below skips the update.
						Gson gson = new Gson();
						final ResponseGetKZAppDetail response = gson.fromJson(
								responseStr, ResponseGetKZAppDetail.class);

						handler.post(new Runnable() {
							@Override
							public void run() {
								// Only returnCode 1 with a value fills the screen; otherwise the
								// button stays invisible as initView left it.
								if (response != null
										&& 1 == response.returnCode
										&& response.returnValue != null) {
									updateView(response.returnValue);
								}
							}
						});
					}
				}).start();
			}
		}
	}
	@Override
	protected void onResume(){
		// onResume is not reached after onCreate calls finish(), so appSumObject is set whenever
		// this runs.
		super.onResume();
		isPackageExist = Tools.checkLocalAppExistOrNot(this,
				appSumObject.getPackageName());
		
		
	}
	/**
	 * Called from the handler when the countdown stops early and from the receiver. It re-enables
	 * the button so the user can open the app again.
	 */
	public void onTaskExpNotEnough() {
		try {
			if (this.appDetailObject != null) {
				openOrDownloadBtn.setEnabled(true);
				openOrDownloadBtn.setText("任务未完成，打开体验");
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
	}

	public void onTaskComplete() {
		try {
			if (this.appDetailObject != null) {
				openOrDownloadBtn.setEnabled(true);
				openOrDownloadBtn.setText("任务已完成,打开");
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Created during activity construction on the main thread, so messages from Timer threads and
	 * Runnables posted from worker threads run on the UI thread.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// From checkOpenApp: arg1 is the app id, arg2 the required minutes and obj the package
			// name. A minute value of 0 or less starts nothing.
			case OPEN_APP:
				if (!isCompleted) {
					if (msg.arg2 > 0) {
						// 提示请体验该应用msg.arg2分钟。
						Toast.makeText(getApplicationContext(),
								"请体验" + msg.arg2 + "分钟", Toast.LENGTH_LONG)
								.show();
						// 开始计时体验任务
						checkTaskCompleted(msg.arg1, msg.arg2, msg.obj.toString());
					}
					
				}
				break;
			case EXP_NOT_ENOUGH:
				Toast.makeText(getApplicationContext(), "体验时间不够！",
						Toast.LENGTH_LONG).show();

				onTaskExpNotEnough();
				break;
			case TASK_COMPLETED:
				// The guard makes the reward request go out once. The broadcast sent afterwards
				// also reaches this activity's own receiver, which repeats onTaskComplete and sets
				// isCompleted again without further effect.
				if (!isCompleted) {
					isCompleted = true;
					// 发奖。
					onAppComplete(msg.arg1);

					onTaskComplete();

					Intent intent = new Intent();
					intent.setAction("com.kuanzheng.action.broadcast.download");
					intent.putExtra("type", msg.what);
					intent.putExtra("appid", msg.arg1);
					sendBroadcast(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the reward request on a worker thread with the app id, currStepsNo, phone number,
	 * network type and IMEI. A null reply is dropped silently, and any code other than 1 shows
	 * nothing.
	 */
	protected void onAppComplete(final int appID) {
		try {
			// 通知服务器发奖
			new Thread(new Runnable() {

				@Override
				public void run() {
					AppSteps request = new AppSteps();
					request.setAppID(appID);
					request.setStepsNo(currStepsNo);
					request.setUserID(LocalPreference
							.getPhoneNumber(getApplicationContext()));
					request.setNetworkType(Tools
							.getNetworkType(AppHotDetailActivity.this));
					request.setImei(Tools.getIMEI(MyApp
							.getInstance()));
					
					String httpContent = new Gson().toJson(request);
					String responseContent = HttpRequest
							.post("appController/updatekzapphandle.do",
									httpContent);
					if (responseContent != null) {
						Gson gson = new Gson();
						final BaseResponse response = gson.fromJson(responseContent,
								BaseResponse.class);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (response != null && response.returnCode == 1) {
									// A negative row skips the in-place update, and the toast is
									// still shown.
									int row = lvStepsadapter.getPositionOfStep(currStepsNo);
									if (row >= 0) {
										AppSteps steps=  lvStepsadapter.getItem(row);
										steps.setStatus(Constant.StepsStatus.FINISHED);
										// getChildAt takes an index among the visible children,
										// hence the subtraction. Calling getView with that
										// existing child rebinds it to show the FINISHED status
										// without a full notifyDataSetChanged.
										View view = lvSteps.getChildAt(row
												- lvSteps.getFirstVisiblePosition());
										lvSteps.getAdapter().getView(row, view,
												lvSteps);
									}
									Toast.makeText(getApplicationContext(),
											currStepsNo==0?"任务完成，奖励已派发！":"签到成功，奖励已派发！", Toast.LENGTH_LONG).show();
								} 
							}
						});
					}
				}
			}).start();
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void initView() {
		appIcon = (ImageView) findViewById(R.id.app_detail_iv_appicon);
		appName = (TextView) findViewById(R.id.app_detail_tv_appname);
		appVersion = (TextView) findViewById(R.id.app_detail_tv_apppvn);
		appSize = (TextView) findViewById(R.id.app_detail_tv_appsize);
		appStyle = (TextView) findViewById(R.id.app_detail_tv_appstyle);
		lvSteps = (ListView) findViewById(R.id.app_detail_lv_steps);
		appDesc = (TextView) findViewById(R.id.app_detail_tv_appdesc);
		appTask = (TextView) findViewById(R.id.app_detail_tv_task);
		downloadProgressBar = (ProgressBar) findViewById(R.id.app_detail_pb_download);
		downloadProgressBar.setVisibility(View.GONE);

		openOrDownloadBtn = (Button) findViewById(R.id.app_detail_btn_open_or_install);
		// Hidden until updateView succeeds, so no click can reach onClick while appDetailObject is
		// null.
		openOrDownloadBtn.setVisibility(View.INVISIBLE);
		openOrDownloadBtn.setOnClickListener(this);

		// isPackageExist is still false here because onResume has not run yet, so status 1 shows
		// the reinstall text until updateView applies the status again.
		updateOpenOrDownloadButtonStatus(appSumObject.getStatus());

		gridView = (GridView) findViewById(R.id.app_detail_gv_screenshot);
		// Starts with no data; updateGridView supplies the placeholder list later.
		gvAdapter = new GridViewAdapter(this, null);
		gridView.setAdapter(gvAdapter);

		lvSteps = (ListView) findViewById(R.id.app_detail_lv_steps);

		lvStepsadapter = new StepsListAdapter(this);
		lvSteps.setAdapter(lvStepsadapter);

		llayoutSteps = (LinearLayout) findViewById(R.id.app_detail_llayout);

	}

	/**
	 * Status 0 offers download and install. Status 1 offers opening when the package is present
	 * and reinstalling otherwise. Any other value leaves the text unchanged.
	 */
	private void updateOpenOrDownloadButtonStatus(int status) {
		switch (status) {
		case 0:
			openOrDownloadBtn.setEnabled(true);
			openOrDownloadBtn.setText("下载安装");
			break;
		case 1:
			openOrDownloadBtn.setEnabled(true);
			openOrDownloadBtn.setText(isPackageExist ? "任务未完成，打开体验" : "重新安装");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_detail_btn_open_or_install:
			// With NOT_INSTALLED, an app already on the device is launched without any timing, a
			// downloaded file goes to the installer, and otherwise a download starts. Only the
			// HAS_INSTALLED branch starts the experience timing.
			if (((AppDetail) this.appDetailObject).getAdStatus() == AppDetail.NOT_INSTALLED) {
				if (isPackageExist) {
					PackageManager pm = getPackageManager();
					Intent launchIntent = pm
							.getLaunchIntentForPackage(((AppDetail) this.appDetailObject)
									.getPackageName());
					AppHotDetailActivity.this.startActivity(launchIntent);

				} else if (!"".equals(mFilePath)) {
					// 已下载，安装
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A file Uri with the APK MIME type hands the package to the system installer.
					intent.setDataAndType(Uri.fromFile(new File(mFilePath)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					// Makes the back key ask before leaving while the download runs.
					isWaiting = true;
					// 下载应用
					DownloadService.pauseDownload = false;
					openOrDownloadBtn.setEnabled(false);
					openOrDownloadBtn.setText("请等待……");

					Intent intent = new Intent(getApplicationContext(),
							DownloadService.class);
					intent.putExtra("appid", appSumObject.getAppId());
					intent.putExtra("packagename", appSumObject.getPackageName());
					intent.putExtra("downurl", ((AppDetail) this.appDetailObject).getPath());
					intent.putExtra("minute", ((AppDetail) this.appDetailObject).getExpTime());
					startService(intent);

				}
			} else if (((AppDetail) this.appDetailObject).getAdStatus() == AppDetail.HAS_INSTALLED) {
				if (isPackageExist) {
					PackageManager pm = getPackageManager();
					Intent launchIntent = pm
							.getLaunchIntentForPackage(((AppDetail) this.appDetailObject)
									.getPackageName());
					AppHotDetailActivity.this.startActivity(launchIntent);

					// 检测是否体验成功
					checkOpenApp(
							((AppDetail) this.appDetailObject).getAppID(),
							((AppDetail) this.appDetailObject).getExpTime(),
							((AppDetail) this.appDetailObject)
									.getPackageName());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Polls once per second on a Timer thread, starting at once, until the package is seen open.
	 * It then sends OPEN_APP and cancels.
	 */
	private void checkOpenApp(final int appID, final int minute,
			final String packageName) {
		Log.d(TAG, "checkOpenApp package :" + packageName);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			int checkCount = 0;

			@Override
			public void run() {
				Log.d(TAG, "checkOpenApp checkCount :" + checkCount + " packageName:"+packageName); 
				checkCount++;
				boolean isAppOpen = Tools.checkAppIsOpen(
						getApplicationContext(), packageName);
				if (isAppOpen) {
					Message msg = new Message();
					msg.what = OPEN_APP;
					msg.arg1 = appID;
					msg.arg2 = minute;
					msg.obj = packageName;
					handler.sendMessage(msg);
					timer.cancel();
				}
				// checkCount is incremented before this test, so polling stops silently after the
				// 201st run, about 200 seconds after the click.
				if(checkCount>200){
					timer.cancel();
				}
			}
		}, 0, 1000);

	}

	/**
	 * Counts down minute*60 one-second ticks on a Timer thread, and each tick decrements before
	 * testing. For minute 2, seconds starts at 120 and reaches 0 on the 120th tick, about 119
	 * seconds after the first tick, which runs immediately. Every earlier tick requires the app to
	 * still be open, or EXP_NOT_ENOUGH is sent and the timer stops. The final tick sends
	 * TASK_COMPLETED whatever isTaskRunning reports.
	 */
	public void checkTaskCompleted(final int appID, final int minute,
			final String packageName) {
		// 开始计时体验任务

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			int seconds = minute * 60;

			@Override
			public void run() {
				seconds--;
				boolean isTaskRunning = Tools.checkAppIsOpen(getApplicationContext(),
						packageName);
				// 体验任务到时间
				if (seconds <= 0) {
					// 通知服务器发奖
					Message msg = new Message();
					msg.what = TASK_COMPLETED;
					msg.arg1 = appID;
					handler.sendMessage(msg);
					timer.cancel();
				} else {
					if (!isTaskRunning) {
						Message msg = new Message();
						msg.what = EXP_NOT_ENOUGH;
						msg.arg1 = appID;
						handler.sendMessage(msg);
						timer.cancel();
					}
				}

			}
		}, 0, 1000);
	}

	private void updateView(AppDetailInfo detailData) {
		// Runs on the main thread, since the fetch posts it through the handler.
		this.appDetailObject = detailData;

		// 初始化图片列表并将图片信息更新到界面
		bmLists = new ArrayList<Bitmap>();
		for (int i = 0; i < this.appDetailObject.getScreenshotUrls().length; i++) {
			bmLists.add(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
		}

		List<AppSteps> appSteps = ((AppDetail) detailData).getStepsList();
		// Only the first step with CAN_HANDLE status counts; later ones are ignored.
		for (AppSteps steps : appSteps) {
			if (steps.getStatus()==Constant.StepsStatus.CAN_HANDLE) {
				currStepsNo = steps.getStepsNo();
				break;
			}
		}
		llayoutSteps.setVisibility(View.VISIBLE);
		lvStepsadapter.setItems(appSteps);
		// Sized after the items are set, so the list is tall enough to show every row without
		// scrolling.
		setListViewHeightBasedOnChildren(lvSteps);

		// Posted so the view fill runs after updateView returns, on the same main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				openOrDownloadBtn.setVisibility(View.VISIBLE);
				appName.setText(appDetailObject.getAppName());
				appVersion.setText("版本号：" + appDetailObject.getVersion());
				appSize.setText("大小：" + appDetailObject.getSize());
				appStyle.setText(appDetailObject.getStyle());
				appDesc.setText(appDetailObject.getDescription());
				appTask.setText(appDetailObject.getTask());
				updateOpenOrDownloadButtonStatus(appDetailObject.getStatus());
				// 显示宽度等于水平屏宽度的一半
				updateGridView(bmLists);
			}
		});

		// 加载主屏截图
		if (this.appDetailObject.getScreenshotUrls() != null) {
			int ssUrlsLength = this.appDetailObject.getScreenshotUrls().length;
			// Index 0 holds the icon and the screenshots follow; for example, 3 screenshots give 4
			// urls.
			String[] picUrl = new String[ssUrlsLength + 1];
			picUrl[0] = this.appDetailObject.getIconUrl();
			System.arraycopy(this.appDetailObject.getScreenshotUrls(), 0,
					picUrl, 1, ssUrlsLength);
			new ImageLoader_Thread(AppHotDetailActivity.this,
					imageLoaderListener_Thread).loadBitmap(picUrl);
		}

	}

	private ImageLoader_Thread.ImageLoaderListener_Thread imageLoaderListener_Thread = new ImageLoader_Thread.ImageLoaderListener_Thread() {
		@Override
		public void onLoadImage(final String url, final Bitmap bm) {
			try {
				if (url == appDetailObject.getIconUrl()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							appIcon.setImageBitmap(bm);
						}
					});
				}
				// 如果是主屏截图再更新
				for (int i = 0; i < appDetailObject.getScreenshotUrls().length; i++) {
					if (url == appDetailObject.getScreenshotUrls()[i]) {
						// Screenshot index i matches bmLists index i, because both were built from
						// the same array.
						bmLists.set(i, bm);
						gvAdapter.setData(bmLists);
						handler.post(new Runnable() {
							@Override
							public void run() {
								gvAdapter.notifyDataSetChanged();
							}
						});
						break;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 动态计算gridview宽度
	 */
	private void updateGridView(ArrayList<Bitmap> bmLists) {
		if (bmLists != null) {
			if (bmLists.size() != 0) {
				int rowCount = bmLists.size();
				// Each column is half the screen width and the grid is as wide as all columns, so
				// the screenshots lie in one horizontal row. For example, a 1080 px screen with 3
				// screenshots gives 540 px columns and a 1620 px grid.
				int columnWidth = ((getResources().getDisplayMetrics().widthPixels) / 2);// 获取gridview每项宽度为屏宽的一半
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth * rowCount,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				gridView.setLayoutParams(params);// 给gridview设置宽度
				gridView.setColumnWidth(columnWidth);// 给gridview每项设置宽度
				gridView.setHorizontalSpacing(6);// 设置每项的间距
				gridView.setStretchMode(GridView.NO_STRETCH);// 设置拉伸模式,设置为不拉伸
				gridView.setNumColumns(rowCount);// 设置列数，也就是多少横向排列
				gridView.setVisibility(View.VISIBLE);
				gvAdapter.setData(bmLists);
				gvAdapter.notifyDataSetChanged();
			} else {
				gridView.setVisibility(View.GONE);
			}
		} else {
			gridView.setVisibility(View.GONE);
		}

	}

	/**
	 * True from the start of a download until success, failure, or the user confirms cancelling
	 * with the back key.
	 */
	public boolean isWaiting = false;

	/**
	 * Resets the path, waiting flag and pause flag so the next click starts a fresh download.
	 */
	public void onDownloadFailed() {
		try {
			if (this.appDetailObject != null) {
				isWaiting = false;
				mFilePath = "";
				DownloadService.pauseDownload = false;
				openOrDownloadBtn.setEnabled(true);
				openOrDownloadBtn.setText("下载失败,重新下载!");
			}
		} catch (Throwable e) {
			Log.d(TAG, "", e);
		}
	}

	/**
	 * The stored path makes the next NOT_INSTALLED click open the installer instead of downloading
	 * again.
	 */
	public void onDownloadSuccess(int appid, String filePath) {
		try {
			if (this.appDetailObject != null) {
				isWaiting = false;
				mFilePath = filePath;
				openOrDownloadBtn.setEnabled(true);
				openOrDownloadBtn.setText("下载成功,请安装!");
			}
		} catch (Throwable e) {
			Log.d(TAG, "", e);
		}
	}

	/**
	 * Only percent is shown; the receiver passes zeros for the other arguments.
	 */
	public void onDownloadProgressUpdate(long contentLength,
			long completeLength, int percent, long speedBytesPerS) {
		try {
			if (this.appDetailObject != null) {
				Log.d(TAG, "percent" + percent);

				openOrDownloadBtn.setText(String.format("正在下载,已完成%d%% ",
						percent));

			}
		} catch (Throwable e) {
			Log.d(TAG, "", e);
		}
	}

	/**
	 * Switching to HAS_INSTALLED routes the next click to the launch-and-time branch. That branch
	 * also needs isPackageExist, which onResume refreshes.
	 */
	public void onInstallSuccess() {
		try {
			if (this.appDetailObject != null) {
				((AppDetail) this.appDetailObject)
						.setAdStatus(AppDetail.HAS_INSTALLED);
				openOrDownloadBtn.setEnabled(true);
				openOrDownloadBtn.setText("已安装成功,打开");
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * 按所有子项的高度设置ListView的总高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair of rows; for example, 3 rows of 60 px
		// with 2 px dividers give 180 + 4 = 184.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// During a download, back asks for confirmation: confirming sets the shared pause flag
			// and closes, and cancelling keeps the screen open.
			if (isWaiting) {
				Dialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("是否确认取消下载？")
						.setIcon(R.drawable.logo)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										DownloadService.pauseDownload = true;
										isWaiting = false;
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				alertDialog.show();
			}else{
				finish();
			}

			// A back press is always consumed here, so the default back handling never runs.
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	
	
	
	
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread and the on* methods can
	 * touch views directly.
	 */
	private class MyBroadcastReciver  extends BroadcastReceiver{  
	 
	 @Override   
	 public void onReceive(Context context, Intent intent) {  
	     String action = intent.getAction();  
	     if(action.equals("com.kuanzheng.action.broadcast.download")){  
	    	 // A missing type gives 0, which matches no case.
	    	 int type = intent.getIntExtra("type", 0);
	    	 switch(type){
	    	 case UPDATE_PROGRESS:
	    		 int appID = intent.getIntExtra("appid", 0);
	    		 int progress = intent.getIntExtra("progress", 0);
	    		 // Each case requires a positive app id equal to this screen's app. Events for
	    		 // other apps, or events with no appid (default 0), are ignored.
	    		 if(appID>0){
					if(appID==appSumObject.getAppId()){
						onDownloadProgressUpdate(0,0, progress,0);
					}
	    		 }
	    		 break;
	    	 case DOWNLOAD_SUCCESS:
	    		 appID = intent.getIntExtra("appid", 0);
	    		 String filepath =  intent.getStringExtra("filepath");
	    		 if(appID>0){
					if(appID==appSumObject.getAppId()){
						onDownloadSuccess(appID,filepath);
					}
	    		 }
	    		 break;
			case DOWNLOAD_ERROR:
	    		 appID = intent.getIntExtra("appid", 0);
	    		 if(appID>0){
					if(appID==appSumObject.getAppId()){
						onDownloadFailed();
					}
	    		 }
	    		 break;
			case INSTALL_SUCC:
				appID = intent.getIntExtra("appid", 0);
				if(appID>0){
					if(appID==appSumObject.getAppId()){
						onInstallSuccess();
					}
	    		 }
				break;
			case EXP_NOT_ENOUGH:
				appID = intent.getIntExtra("appid", 0);
				if(appID>0){
					if(appID==appSumObject.getAppId()){
						onTaskExpNotEnough();
					}
	    		 }
				break;
			case TASK_COMPLETED:
				appID = intent.getIntExtra("appid", 0);
				if(appID>0){
					if(appID==appSumObject.getAppId()){
						onTaskComplete();
						// Setting isCompleted here means a completion reported elsewhere also
						// stops later OPEN_APP messages from starting another countdown.
						isCompleted = true;
					}
	    		 }
				break;
			default:
                break;
	    	 }
	     }  
	 }  
	}
}
