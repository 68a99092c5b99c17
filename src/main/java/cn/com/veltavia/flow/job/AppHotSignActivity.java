/*
 * Shows one app's detail screen for a sign-in task and runs that task. onCreate reads an
 * AppSummary from the "ad" intent extra, then two background threads post the app and user IDs to
 * fetch the app details and the step list, and hand the results to the main thread through
 * handler. The sign-in button launches the installed app and polls once a second until it is seen
 * open. handler's OPEN_APP case then posts the sign-in and, when an experience time is set, starts
 * a second poll that requires the app to stay open for that many minutes. On completion the
 * current step is reported, its list row is marked finished and a completion intent is broadcast;
 * isCompleted keeps this from happening twice.
 */
package cn.com.veltavia.flow.job;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selmero.os.df.AppDetailData;
import com.selmero.os.df.AppSummary;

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
import welvonix.model.ResponseGetYMAppDetail;
import welvonix.model.ResponseGetYMAppHandleList;
import welvonix.util.ImageLoader_Thread;
import welvonix.util.Tools;

public class AppHotSignActivity extends Activity implements
		View.OnClickListener  {
	
	/**
	 * Message codes used as msg.what for handler; TASK_COMPLETED is also sent as the "type" extra
	 * of the completion broadcast.
	 */
	public static final int OPEN_APP = 5;
	protected static final int EXP_NOT_ENOUGH = 6;
	protected static final int TASK_COMPLETED = 7;	
	
	/**
	 * Null until updateView runs; onClick, onTaskExpNotEnough and onTaskComplete do nothing while
	 * it is null.
	 */
	private AppDetailData appDetailObject;		//服务器返回对象
	public  AppSummary appSumObject;		//从页面传送过来的对象

	/**
	 * Set only when the step list response has returnCode 1 and a non-empty list;
	 * updateStepsListView scans this field to pick currStepsNo.
	 */
	public List<AppSteps> appSteps;			//步骤列表数据
	
	private ImageView appIcon;
	private TextView appName, appVersion, appSize, appStyle, appDesc,appTask;
	
	private Button openOrDownloadBtn;
	private ProgressBar downloadProgressBar;
	private GridView gridView;
	private GridViewAdapter gvAdapter;
	/**
	 * One slot per screenshot URL, first filled with the launcher icon as a placeholder and then
	 * replaced by index as each downloaded bitmap arrives.
	 */
	private ArrayList<Bitmap> bmLists;

	private static final String TAG = "kuanzheng";
	
	private ListView lvSteps;
	private StepsListAdapter lvStepsadapter;

	/**
	 * Step number of the first step whose status is CAN_HANDLE; stays -1 if no step is pending or
	 * the list never loaded. It is sent with the sign-in and completion requests, and a value of 0
	 * selects the "task complete" toast text instead of the sign-in text.
	 */
	private int currStepsNo = -1;
	
	private LinearLayout llayoutSteps;	

	/**
	 * Checked once in onCreate, so an app installed after the screen opens is not launched by the
	 * button until the activity is recreated.
	 */
	private boolean isPackageExist = false;		//是否安装
	/**
	 * Becomes true only after the server answers the sign-in with returnCode 1, so onOpenApp
	 * repeats the request on each OPEN_APP until one succeeds.
	 */
	private boolean isSignIn = false;			//签到是否成功
	/**
	 * Set on either completion path so that a later OPEN_APP or TASK_COMPLETED message does
	 * nothing.
	 */
	private boolean isCompleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_app_detail);

		Intent intent = getIntent();
		Serializable obj = intent.getSerializableExtra("ad");
		// finish() does not return early by itself; the if/else chain is what keeps a missing or
		// wrongly typed extra from reaching initView and the network threads.
		if(obj == null){
			finish();
		}
		else if(!(obj instanceof AppSummary)){
			finish();
		}
		else{
			appSumObject = (AppSummary) obj;
			if(appSumObject == null ){
				finish();
			}
			else{
				//判断手机上是否已安装该app
				isPackageExist = Tools.checkLocalAppExistOrNot(this, appSumObject.getPackageName());			
				
				// Views must be bound before the threads start, because the runnables they post
				// write into these fields.
				initView();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						BaseRequest request = new BaseRequest();
						request.setAppID(appSumObject.getAppId());// AppID
						request.setUserID(LocalPreference.getPhoneNumber(getApplicationContext()));
						String content = new Gson().toJson(request);
						String response = HttpRequest.post(
								"appController/getkzappdetail.do", content);
						// Only an empty or absent reply shows the failure text and hides the grid;
						// a reply whose returnCode is not 1 leaves the fields as they were.
						if(response == null || "".equals(response)){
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
							return;
						}
						final ResponseGetYMAppDetail response_ = new Gson().fromJson(response, ResponseGetYMAppDetail.class);
						Log.d(TAG, "http response.returnCode:"
								+ response_.returnCode);
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (1 == response_.returnCode && response_.returnValue != null) {
									updateView(response_.returnValue);
								}
							}
						});
					}
				}).start();

				//步骤列表
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						BaseRequest request = new BaseRequest();
						request.setAppID(appSumObject.getAppId());// AppID
						request.setUserID(LocalPreference.getPhoneNumber(getApplicationContext()));
						String content = new Gson().toJson(request);
						String response = HttpRequest.post(
								"appController/getkzapphandlelist.do", content);
						// The reply is parsed without a null check; when parsing yields null, the
						// thread exits and the steps section is left untouched.
						final ResponseGetYMAppHandleList response_ = new Gson().fromJson(response, ResponseGetYMAppHandleList.class);
						if(response_ == null){
							return;
						}
						Log.d(TAG, "http response.returnCode:"
								+ response_.returnCode);
						handler.post(new Runnable() {

							@Override
							public void run() {
								// An empty list is treated like a failure, so llayoutSteps keeps
								// its layout visibility and currStepsNo stays -1.
								if (1 == response_.returnCode && response_.returnValue != null && response_.returnValue.size()>0) {
									//define listview List<AppSteps>
									appSteps = response_.returnValue;
									//for listview bind data
									updateStepsListView(response_.returnValue);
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

	private void initView() {
		appIcon = (ImageView) findViewById(R.id.app_detail_iv_appicon);
		appName = (TextView) findViewById(R.id.app_detail_tv_appname);
		appVersion = (TextView) findViewById(R.id.app_detail_tv_apppvn);
		appSize = (TextView) findViewById(R.id.app_detail_tv_appsize);
		appStyle = (TextView) findViewById(R.id.app_detail_tv_appstyle);
		
		lvSteps = (ListView)findViewById(R.id.app_detail_lv_steps);
		
		appDesc = (TextView) findViewById(R.id.app_detail_tv_appdesc);
		appTask = (TextView) findViewById(R.id.app_detail_tv_task);
		downloadProgressBar = (ProgressBar) findViewById(R.id.app_detail_pb_download);
		downloadProgressBar.setVisibility(View.GONE);
		openOrDownloadBtn = (Button) findViewById(R.id.app_detail_btn_open_or_install);
		// Hidden until updateView makes it visible, so it cannot be pressed before appDetailObject
		// exists.
		openOrDownloadBtn.setVisibility(View.INVISIBLE);
		openOrDownloadBtn.setOnClickListener(this);
		
		updateOpenOrDownloadButtonStatus(appSumObject.getStatus());
		
		gridView = (GridView) findViewById(R.id.app_detail_gv_screenshot);
		gvAdapter = new GridViewAdapter(this, null);
		gridView.setAdapter(gvAdapter);
		
		lvSteps = (ListView)findViewById(R.id.app_detail_lv_steps);
		lvStepsadapter = new StepsListAdapter( this);
		lvSteps.setAdapter(lvStepsadapter);
		
		llayoutSteps = (LinearLayout)findViewById(R.id.app_detail_llayout);
	}

	/**
	 * The status argument is not read: every call enables the button and resets its label to the
	 * sign-in text, including the call from updateView after details load.
	 */
	private void updateOpenOrDownloadButtonStatus(int status) {
		openOrDownloadBtn.setEnabled(true);
		openOrDownloadBtn.setText("签到");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.app_detail_btn_open_or_install:
				// A press does something only once details have loaded and the package was found
				// installed. It launches the app, then starts checkOpenApp with the detail's app
				// ID, experience time in minutes and package name; each press starts a new polling
				// timer.
				if (appDetailObject != null) {
					if (isPackageExist) {
						PackageManager packageManager = this.getPackageManager();  
					    Intent intent = packageManager.getLaunchIntentForPackage(appSumObject.getPackageName());  							    
					    startActivity(intent);  
					    
					    //检测任务是否完成
					    checkOpenApp(((AppDetail) appDetailObject).getAppID(), ((AppDetail) appDetailObject).getExpTime(),((AppDetail) appDetailObject).getPackageName());
					}
				}
				break;
		}
	}
	
	/**
	 * Runs on the main thread via a posted runnable. With three screenshot URLs, bmLists gets
	 * three placeholder bitmaps and the grid three columns. The icon and screenshots are then
	 * fetched as one array with the icon at index 0, so picUrls[i] sits at totalUrls[i + 1].
	 */
	private void updateView(AppDetailData appDetailObject) {
		this.appDetailObject = appDetailObject;
		bmLists = new ArrayList<Bitmap>();
		for (int i = 0; i < this.appDetailObject.getPicUrls().length; i++) {
			bmLists.add(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				openOrDownloadBtn
						.setVisibility(View.VISIBLE);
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

		if (this.appDetailObject.getPicUrls() != null) {
			int sslength = this.appDetailObject.getPicUrls().length;
			String[] totalUrls = new String[sslength + 1];
			totalUrls[0] = appDetailObject.getIconUrl();
			System.arraycopy(this.appDetailObject.getPicUrls(), 0, totalUrls, 1, sslength);
			new ImageLoader_Thread(this,imageLoaderListener_Thread).loadBitmap(totalUrls);
		}
	}
	
	/**
	 * Picks currStepsNo from the appSteps field, which the caller has just set to the same list it
	 * passes in, before showing the section and sizing the list.
	 */
	private void updateStepsListView(List<AppSteps> listSteps){
		for (AppSteps steps : appSteps) {
			if(steps.getStatus().intValue() == Constant.StepsStatus.CAN_HANDLE){
				currStepsNo = steps.getStepsNo();
				break;
			}
		}
		
		llayoutSteps.setVisibility(View.VISIBLE);
		lvStepsadapter.setItems(listSteps);
		setListViewHeightBasedOnChildren(lvSteps);
	}
	
	/**
	 * Each column is half the screen width and the grid is as wide as all columns together,
	 * forming a single row. For example, on a 1080-pixel-wide screen with 3 bitmaps, columns are
	 * 540 and the grid is 1620 wide. A null or empty list hides the grid.
	 */
	private void updateGridView(ArrayList<Bitmap> bmLists) {
		if(bmLists!= null){
			if(bmLists.size()==0){
				gridView.setVisibility(View.GONE);
			}
			else{
				int columnWidth = this.getResources().getDisplayMetrics().widthPixels / 2;
				LinearLayout.LayoutParams gridviewParams = new LinearLayout.LayoutParams(columnWidth * bmLists.size(),
													LinearLayout.LayoutParams.WRAP_CONTENT);
				gridView.setLayoutParams(gridviewParams);
				gridView.setColumnWidth(columnWidth);
				gridView.setHorizontalSpacing(6);
				gridView.setStretchMode(GridView.NO_STRETCH);
				gridView.setNumColumns(bmLists.size()); 
				gridView.setVisibility(View.VISIBLE);
				gvAdapter.setData(bmLists);
				gvAdapter.notifyDataSetChanged();
			}
		}
		else{
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Measures every row with unspecified size specs and adds the dividers between rows, so the
	 * list can sit at full height inside its parent. For example, 4 rows of 100 pixels with a
	 * 2-pixel divider give 400 + 3 × 2 = 406.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    // 获取ListView对应的Adapter  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {  
	        return;  
	    }  
	  
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    // listView.getDividerHeight()获取子项间分隔符占用的高度  
	    // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}

    public void onOpenApp() {
    	if (!isSignIn) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					AppSteps request = new AppSteps();
					request.setAppID(appSumObject.getAppId());// AppID
					request.setUserID(LocalPreference.getPhoneNumber(getApplicationContext()));
					
					request.setStepsNo(currStepsNo);
					request.setNetworkType(Tools.getNetworkType(AppHotSignActivity.this));
					request.setImei(Tools.getIMEI(MyApp.getInstance()));
					
					String content = new Gson().toJson(request);
					String response = HttpRequest.post("appController/addkzappsign.do", content);
					// A failed post returns quietly; isSignIn stays false, so the next OPEN_APP
					// message sends the request again.
					if(response == null){
						return;
					}					
					
					final BaseResponse response_ = new Gson().fromJson(response, BaseResponse.class);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (response_ != null && 1 == response_.returnCode) {
								isSignIn = true;
							}
						}
					});
				}
			}).start();
    	}
    }
        
	/**
	 * Checks once every 1000 ms, starting at once. checkCount is raised before the limit test, so
	 * the timer stops after the 201st check (about 200 seconds) if the app is never seen open.
	 * When it is seen open, the app ID, minutes and package name travel to handler in arg1, arg2
	 * and obj.
	 */
	private void checkOpenApp(final int appID, final int minute,final String packageName) {
		final Timer timer = new Timer();
		// new TimerTask()声明TimerTasked子类
		Log.d(TAG, "checkOpenApp package :" + packageName);
		timer.schedule(new TimerTask() {
			private int checkCount = 0;
			// 重写run,每次都执行的方法
			@Override
			public void run() {
				Log.d(TAG, "checkOpenApp checkCount :" + checkCount
						+ " packageName:" + packageName);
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
				if (checkCount > 200) 
					timer.cancel();
			}
		}, 0, 1000);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main looper; handleMessage
	 * and every runnable posted to it run on the UI thread, which is why background threads route
	 * view changes through it.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_APP: 
				if(!isCompleted){
					onOpenApp();
					
					// A positive experience time starts the timed check; zero or less completes
					// the task at once, shows the toast and broadcasts, without calling
					// onAppComplete.
					if (msg.arg2 > 0) {
						Toast.makeText(getApplicationContext(),"请体验" + msg.arg2 + "分钟", Toast.LENGTH_LONG).show();
						checkTaskCompleted(msg.arg1, msg.arg2,msg.obj.toString());
					} else {
						isCompleted = true;
						onTaskComplete();
						Toast.makeText(getApplicationContext(), currStepsNo == 0 ? "任务完成，奖励已派发！": "签到成功，奖励已派发！",
										Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setAction("com.kuanzheng.action.broadcast.download");
						intent.putExtra("type",TASK_COMPLETED);
						intent.putExtra("appid", msg.arg1);
						AppHotSignActivity.this.sendBroadcast(intent);
					}
				}				
				break;
			case EXP_NOT_ENOUGH:
				onTaskExpNotEnough();
				Toast.makeText(getApplicationContext(), "体验时间不够！", Toast.LENGTH_LONG).show();
				break;
			case TASK_COMPLETED:
				// Reached from checkTaskCompleted once the full time has passed; reports the step
				// to the server, relabels the button and broadcasts the app ID.
				if(!isCompleted){
					isCompleted = true;
					onAppComplete(msg.arg1);
					onTaskComplete();
					Intent intent = new Intent();
					intent.setAction("com.kuanzheng.action.broadcast.download");
					intent.putExtra("type", msg.what);
					intent.putExtra("appid", msg.arg1);
					AppHotSignActivity.this.sendBroadcast(intent);	
				}				
				break;
			}
		}
	};
	   
	/**
	 * seconds is decremented before the test. With minute = 1, the first tick leaves 59, and the
	 * 60th tick (about 59 seconds after the start) reaches 0 and sends TASK_COMPLETED. If the app
	 * is seen closed on any earlier tick, EXP_NOT_ENOUGH is sent instead and the timer stops.
	 */
	public void checkTaskCompleted( final int appID, final int minute,final String packageName) {
		final Timer timer = new Timer();
		// new TimerTask()声明TimerTasked子类
		timer.schedule(new TimerTask() {
			private int seconds = minute * 60; // to second
			// 重写run,每次都执行的方法
			@Override
			public void run() {
				seconds--;
				boolean isTaskRunning = Tools.checkAppIsOpen(getApplicationContext(), packageName);
				
				if (seconds > 0 && !isTaskRunning) {
					Message msg = new Message();
					msg.what = EXP_NOT_ENOUGH;
					msg.arg1 = appID;
					handler.sendMessage(msg);
					timer.cancel();
				} else if (seconds <= 0) {
					Message msg = new Message();
					msg.what = TASK_COMPLETED;
					msg.arg1 = appID;
					handler.sendMessage(msg);
					timer.cancel();
				}
			}
		}, 0, 1000);
	}
    
	/**
	 * Matches the URL by reference against the strings taken from appDetailObject, then either
	 * sets the icon or replaces the matching screenshot slot; view changes are posted to handler.
	 */
	private ImageLoader_Thread.ImageLoaderListener_Thread imageLoaderListener_Thread = new ImageLoader_Thread.ImageLoaderListener_Thread() {
		@Override
		public void onLoadImage(final String url, final Bitmap bm) {
			try{
				if (url == appDetailObject.getIconUrl()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							appIcon.setImageBitmap(bm);
						}
					});
				}
	
				for (int i = 0; i < appDetailObject.getPicUrls().length; i++) {
					if (url == appDetailObject.getPicUrls()[i]) {
						// Index i lines up with the placeholder slot built in updateView, so the
						// grid keeps its order whatever order downloads finish in.
						bmLists.set(i, bm);
						gvAdapter.setData(bmLists);
						handler.post(new Runnable() {
							@Override
							public void run() {
								gvAdapter.notifyDataSetChanged();
							}
						});
						return;
					}
				}
			}
			catch(Throwable t){
				// Any failure while matching, such as appDetailObject fields being null, is
				// printed and the image is dropped.
				t.printStackTrace();
			}			
		};
	};

    
    /**
     * Posts the current step as done on a background thread. On returnCode 1 the list row is
     * updated and the reward toast is shown; any other reply changes nothing on screen.
     */
    protected void onAppComplete(final int appID) {
    	  try{	
  			new Thread(new Runnable() {
  				
  				@Override
  				public void run() {
  					AppSteps request = new AppSteps();
  					request.setAppID(appID);// AppID
  					request.setStepsNo(currStepsNo);
  					request.setUserID(LocalPreference.getPhoneNumber(getApplicationContext()));
  					request.setNetworkType(Tools.getNetworkType(AppHotSignActivity.this));
  					request.setImei(Tools.getIMEI(MyApp.getInstance()));
  					
  					String content = new Gson().toJson(request);
  					String response = HttpRequest.post("appController/updatekzapphandle.do", content);
  					if(response == null){
  						return;
  					}					
  					final BaseResponse response_ = new Gson().fromJson(response, BaseResponse.class);
  					handler.post(new Runnable() {

  						@Override
  						public void run() {
  							if (response_!=null && 1 == response_.returnCode) {
  								// The row whose step number is currStepsNo is marked done (none when
  								// no step was pending). The visible row, if any, is then rebound in
  								// place to show the new status.
  								int row = lvStepsadapter.getPositionOfStep(currStepsNo);
  								if (row >= 0) {
  									AppSteps steps =  lvStepsadapter.getItem(row);
  									steps.setStatus(Constant.StepsStatus.FINISHED);

  									//任务完成以后根据步骤序号对应设置列表状态
  									View view = lvSteps.getChildAt(row - lvSteps.getFirstVisiblePosition());
  									// Calling getView with the row's current child view rebinds
  									// that view in place with the new status, without notifying
  									// the whole adapter.
  									lvSteps.getAdapter().getView(row, view, lvSteps);
  								}
  								
  								Toast.makeText(getApplicationContext(), currStepsNo == 0 ? "任务完成，奖励已派发！": "签到成功，奖励已派发！",
  										Toast.LENGTH_LONG).show();
  							}
  						}
  					});
  				}
  			}).start();
    	  }
    	  catch(Throwable t){
    		  Log.e(TAG, "", t);
    	  }	  			
	}
	  
    /**
     * Called when the app was closed before the experience time ran out; re-enables the button
     * with a retry label so the user can open the app and start over.
     */
    public void onTaskExpNotEnough() {
    	try{
			if (appDetailObject != null) {
				openOrDownloadBtn.setEnabled(true);
				openOrDownloadBtn.setText("签到失败，打开体验");
			}
		} catch(Throwable t){
			Log.e(TAG, "", t);
		}	
    }
	  
    /**
     * Marks the button with the success label; updateView resets it to the sign-in text if details
     * load again.
     */
    public void onTaskComplete() {
    	try{
			if (appDetailObject != null) {
				openOrDownloadBtn.setEnabled(true);
				openOrDownloadBtn.setText("签到成功");
			}
    	}
		catch(Throwable t){
			Log.e(TAG, "", t);
		}
    }
}
