/*
 * Shows one app's detail page and lets the user sign in its current step. It needs an AppSummary
 * as the intent extra "ad". Two worker threads post the detail request and the step-list request,
 * and their results come back to the UI through the shared handler. updateView fills the text
 * fields, fills the screenshot grid with placeholder bitmaps and starts the image loader, which
 * swaps real bitmaps in as they arrive. updateStepsListView stores the first step that can be
 * handled in currStepsNo. A button click then calls signYMApp, which posts the sign request and
 * opens the app's package.
 */
package cn.com.veltavia.flow.job;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import cn.com.veltavia.localdata.LocalPreference;

import com.google.gson.Gson;
import com.selmero.os.df.AppDetail;
import com.selmero.os.df.AppSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welvonix.http.HttpRequest;
import welvonix.model.AppSteps;
import welvonix.model.BaseRequest;
import welvonix.model.BaseResponse;
import welvonix.model.Constant;
import welvonix.model.ResponseGetYMAppDetail;
import welvonix.model.ResponseGetYMAppHandleList;
import welvonix.util.ImageLoader_Thread;
import welvonix.util.Tools;

public class AppSignActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag for every Log call in this class.
	 */
	private final static String TAG = "kuanzheng";
	/**
	 * Worker threads post their UI updates here; being static, one handler is shared by every
	 * instance of the activity.
	 */
	private static final Handler handler = new Handler();
	private ImageView appIcon;
	private TextView appName, appVersion, appSize, appStyle, appDesc, appTask;
	private Button openOrDownloadBtn;
	private LinearLayout llayoutSteps;
	private ListView lvSteps;
	private StepsListAdapter lvStepsadapter;
	private ProgressBar downloadProgressBar;

	private GridViewAdapter gvAdapter;
	private GridView gridView;

	public AppSummary appSumObject;
	private AppDetail appDetailObject;
	public List<AppSteps> appSteps;
	/**
	 * Number of the step that a click will sign, or -1 when there is none. It is set by
	 * updateStepsListView and reset to -1 after a successful sign, and signYMApp only submits when
	 * it is above zero.
	 */
	private int currStepsNo = -1;
	/**
	 * One bitmap per screenshot URL, in the same order. It starts as launcher-icon placeholders,
	 * and the image loader replaces each slot.
	 */
	private ArrayList<Bitmap> bmLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the app's title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_detail);
		Intent intent = getIntent();
		// Without an AppSummary under "ad" there is nothing to show, so the activity closes.
		Serializable data = intent.getSerializableExtra("ad");
		if (data == null) {
			finish();
		} else if (!(data instanceof AppSummary)) {
			finish();
		} else {
			this.appSumObject = (AppSummary) data;
			if (appSumObject == null) {
				finish();
			} else {
				// Views must be bound before either thread starts, because both thread callbacks
				// write to them.
				initView();
				// get the whole data
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Both requests carry the summary's app id, with the stored phone number
						// as the user id.
						BaseRequest br = new BaseRequest();
						br.setAppID(appSumObject.getAppId());
						br.setUserID(LocalPreference
								.getPhoneNumber(AppSignActivity.this));

						Gson gson = new Gson();
						String jsonString = gson.toJson(br);
						String response = HttpRequest.post(
								"appController/getymappdetail.do", jsonString);
						// On a null or empty reply, each text field shows the failure text and
						// updateGridView(null) hides the screenshot grid.
						if (null == response || "".equals(response)) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									appName.setText("加载失败");
									appVersion.setText("加载失败");
									appSize.setText("加载失败");
									appStyle.setText("加载失败");
									appDesc.setText("加载失败");
									appTask.setText("加载失败");
									updateGridView(null);
								}
							});
						} else {
							final ResponseGetYMAppDetail response2 = gson
									.fromJson(response,
											ResponseGetYMAppDetail.class);
							Log.d(TAG, "http response.returnCode:"
									+ response2.returnCode);
							// 更新UI
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Only returnCode 1 with a non-null value fills the page; any
									// other code leaves the views as initView left them.
									if (1 == response2.returnCode) {
										if (response2.returnValue != null) {
											updateView(response2.returnValue);

										}
									}
								}
							});
						}
					}
				}).start();

				// get the steps
				new Thread(new Runnable() {
					@Override
					public void run() {
						BaseRequest br = new BaseRequest();
						br.setAppID(appSumObject.getAppId());
						br.setUserID(LocalPreference
								.getPhoneNumber(AppSignActivity.this));

						Gson gson = new Gson();
						String jsonString = gson.toJson(br);
						String response = HttpRequest.post(
								"appController/getymapphandlelist.do",
								jsonString);
						final ResponseGetYMAppHandleList response2 = gson
								.fromJson(response,
										ResponseGetYMAppHandleList.class);
						// no response (e.g. network failure)
						if (response2 == null) {
							return;
						}
						Log.d(TAG, "http response.returnCode:"
								+ response2.returnCode);
						// 更新UI
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (1 == response2.returnCode) {
									// The list is saved into the field before updateStepsListView
									// runs, because that method scans the field rather than its
									// argument.
									if ((response2.returnValue != null)
											&& (response2.returnValue.size() > 0)) {
										AppSignActivity.this.appSteps = response2.returnValue;
										updateStepsListView(response2.returnValue);
									}
								}
							}

						});
					}
				}).start();

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 初始化控件
	 */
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
		// Kept invisible until updateView has the detail, so a click cannot reach signYMApp before
		// there is data.
		openOrDownloadBtn.setVisibility(View.INVISIBLE);
		openOrDownloadBtn.setOnClickListener(this);
		updateOpenOrDownloadButtonStatus(appSumObject.getStatus());

		// screen shot
		gridView = (GridView) findViewById(R.id.app_detail_gv_screenshot);
		// Starts with no data; updateGridView hands it the bitmap list later.
		gvAdapter = new GridViewAdapter(this, null);
		gridView.setAdapter(gvAdapter);

		// steps
		lvSteps = (ListView) findViewById(R.id.app_detail_lv_steps);
		lvStepsadapter = new StepsListAdapter(this);
		lvSteps.setAdapter(lvStepsadapter);

		llayoutSteps = (LinearLayout) findViewById(R.id.app_detail_llayout);
	}

	private void updateOpenOrDownloadButtonStatus(int status) {
		// Whatever status is passed, the button ends up enabled with the sign label.
		openOrDownloadBtn.setEnabled(true);
		openOrDownloadBtn.setText("签到");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_detail_btn_open_or_install:
			// Clicks that arrive before the detail has loaded are ignored.
			if (appDetailObject != null) {
				signYMApp();
			}
			break;
		default:
			break;
		}
	}

	private void updateView(AppDetail detailData) {
		appDetailObject = detailData;
		// Fresh placeholder list sized to the screenshot URL count, so the grid has the right
		// number of columns before any image loads.
		bmLists = new ArrayList<Bitmap>();
		for (int i = 0; i < appDetailObject.getScreenshotUrls().length; i++) {
			bmLists.add(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				openOrDownloadBtn.setVisibility(View.VISIBLE);
				appName.setText(appDetailObject.getAppName());
				appVersion.setText("版本号：" + appDetailObject.getVersion());
				appSize.setText("大小：" + appDetailObject.getSize());
				appStyle.setText(appDetailObject.getStyle());
				appDesc.setText(appDetailObject.getDesc());
				appTask.setText(appDetailObject.getTask());
				updateOpenOrDownloadButtonStatus(appDetailObject.getStatus());
				updateGridView(bmLists);

			}
		});
		// 异步获取页面图片（appdetail.iconurl,screenshotUrls[]）
		if (appDetailObject.getScreenshotUrls() != null) {
			// Icon first, then the screenshots: with 3 screenshot URLs, picUrl has 4 entries, the
			// icon at 0 and the screenshots at 1 to 3.
			int ssUrlsLength = appDetailObject.getScreenshotUrls().length;
			String[] picUrl = new String[ssUrlsLength + 1];
			picUrl[0] = appDetailObject.getIconUrl();
			System.arraycopy(appDetailObject.getScreenshotUrls(), 0, picUrl, 1,
					ssUrlsLength);

			// 实时加载图片
			new ImageLoader_Thread(this, imageLoaderListener_Thread)
					.loadBitmap(picUrl);
		}
	}

	private void updateStepsListView(List<AppSteps> stepList) {
		// Takes the first CAN_HANDLE step in list order. If no step can be handled, currStepsNo
		// keeps its old value.
		for (AppSteps step : appSteps) {
			if (step.getStatus() == Constant.StepsStatus.CAN_HANDLE) {
				currStepsNo = step.getStepsNo();
				break;
			}
		}
		llayoutSteps.setVisibility(View.VISIBLE);
		lvStepsadapter.setItems(stepList);
		// Sets the list's height to the total height of its rows, so every row is laid out at
		// once.
		setListViewHeightBasedOnChildren(lvSteps);
	}

	// sign
	private void signYMApp() {
		if (currStepsNo > 0) { // 有待签到的步骤时提交签到并打开应用，否则提示签到失败
			// 提交签到步骤
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Fresh request object, separate from the appSteps field of the same name.
					AppSteps appSteps = new AppSteps();
					appSteps.setAppID(appSumObject.getAppId());
					appSteps.setUserID(LocalPreference
							.getPhoneNumber(AppSignActivity.this));
					appSteps.setStepsNo(currStepsNo);
					appSteps.setNetworkType(Tools
							.getNetworkType(AppSignActivity.this));
					appSteps.setImei(Tools.getIMEI(MyApp.getInstance()));

					Gson gson = new Gson();
					String jsonString = gson.toJson(appSteps);
					String response = HttpRequest.post(
							"appController/addymappsign.do", jsonString);

					// A null reply shows no toast at all.
					if (response != null) {
						final BaseResponse response2 = gson.fromJson(response,
								BaseResponse.class);
						// 更新UI
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (response2 != null && response2.returnCode == 1) {
									Toast.makeText(AppSignActivity.this,
											"签到成功", Toast.LENGTH_SHORT).show();
									// Marks the row whose step number was signed locally, then
									// rebinds it if it is on screen. getChildAt needs a child index,
									// so the first visible position is subtracted from the row's.
									int row = lvStepsadapter.getPositionOfStep(currStepsNo);
									if (row >= 0) {
										lvStepsadapter.getItem(row).setStatus(Constant.StepsStatus.FINISHED);
										View itemView = lvSteps
												.getChildAt(row
														- lvSteps
																.getFirstVisiblePosition());
										lvSteps.getAdapter().getView(row,
												itemView, lvSteps);
									}
									// Until a new step list sets it again, later clicks fall into
									// the failure toast.
									currStepsNo = -1;
								} else {
									Toast.makeText(AppSignActivity.this,
											"签到失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();

			// open
			PackageManager packageManager = getPackageManager();
			Intent intent = packageManager
					.getLaunchIntentForPackage(appSumObject.getPackageName());
			if (intent != null) {
				startActivity(intent);
			}
		} else {
			// Shown when no step is open for signing.
			Toast.makeText(this, "签到失败", Toast.LENGTH_SHORT).show();
		}
	}

	// image loader thread
	private ImageLoader_Thread.ImageLoaderListener_Thread imageLoaderListener_Thread = new ImageLoader_Thread.ImageLoaderListener_Thread() {
		@Override
		public void onLoadImage(String url, final Bitmap bm) {
			// The icon URL goes to appIcon. A screenshot URL at index i replaces slot i of
			// bmLists, which came from picUrl[i + 1], and the grid redraws on the handler. Any
			// throwable is caught and printed, so a bad image does not reach the loader.
			try {
				if (url == appDetailObject.getIconUrl()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							appIcon.setImageBitmap(bm);
						}
					});
				}
				for (int i = 0; i < appDetailObject.getScreenshotUrls().length; i++) {
					if (url == appDetailObject.getScreenshotUrls()[i]) {
						bmLists.set(i, bm);
						gvAdapter.setData(bmLists);
						handler.post(new Runnable() {
							@Override
							public void run() {
								gvAdapter.notifyDataSetChanged();
							}
						});

						// Stops at the first screenshot URL that matches.
						return;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	};

	private void updateGridView(ArrayList<Bitmap> bmLists) {
		// A null or empty list hides the grid.
		if (bmLists == null) {
			gridView.setVisibility(View.GONE);
		} else {
			if (bmLists.size() == 0) {
				gridView.setVisibility(View.GONE);
			} else {
				// Each column is half the screen wide, and the grid is as wide as all columns
				// together, so they sit in one row. For example, a 1080 px screen with 3 shots
				// gives 540 px columns and a 1620 px wide grid with 3 columns.
				int columnWidth = this.getResources().getDisplayMetrics().widthPixels / 2;

				int gridviewWidth = columnWidth * (bmLists.size());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

				gridView.setLayoutParams(params);
				gridView.setColumnWidth(columnWidth);
				gridView.setHorizontalSpacing(6);
				gridView.setStretchMode(GridView.NO_STRETCH);
				gridView.setNumColumns(bmLists.size());

				gridView.setVisibility(View.VISIBLE);

				gvAdapter.setData(bmLists);
				gvAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 动态设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter, the height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is an unspecified size, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the dividers between them: 3 rows of 100 px with a 2 px divider give 300 + 2 ×
		// 2 = 304. The caller here only passes a non-empty list.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度 params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
