/*
 * Hosts the app's four bottom tabs and holds back most of startup until a secret key arrives from
 * the server. onCreate builds the tabs and then requests the key. On success the key is stored
 * through DeviceTokenManager and an INIT_VIEW message is posted, so onCreateInit runs on the main
 * looper and starts push registration or user binding, the update check, sharing and the message
 * fetch. The static mTabHost and fragmentStack are shared with the tab fragments: each fragment
 * registers a named FragmentStack, which the back key checks first. HomePageFragment calls in
 * through the CALLBACK methods, and these post handler messages that reach the registered home
 * page.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.debug.DEBUG;
import cn.com.veltavia.dialog.PersonalCommonDialog;
import cn.com.veltavia.flow.convert.ConvertFragment;
import cn.com.veltavia.flow.home.HomePageFragment;
import cn.com.veltavia.flow.job.JobFragment;
import cn.com.veltavia.flow.mine.MineFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.FuVersionCheckResult;
import cn.com.veltavia.http.bean.GetSecretKeyResult;
import cn.com.veltavia.http.bean.MsgInfo;
import cn.com.veltavia.http.bean.UserBindAnswer;
import cn.com.veltavia.http.encrypt.HttpGetSecretKey;
import cn.com.veltavia.http.info.HttpGetMsgInfo;
import cn.com.veltavia.http.login.HttpUserBind;
import cn.com.veltavia.http.version.HttpFUpdateCheck;
import cn.com.veltavia.localdata.LocalPreference;
import cn.com.veltavia.utils.Utils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.android.pushservice.PushManager;
import com.veltavia.encrypt.encrypt.DeviceTokenManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabActivity extends FragmentActivity implements
		HomePageFragment.CALLBACK {
	private Context mContext;
	private Activity mActivity;
	
	private Handler mHandler;

	private LayoutInflater layoutInflater;

	/**
	 * The four arrays are parallel and indexed by tab position, so they must keep the same length
	 * and order; initView loops over fragmentArray.length and uses that index on the other three.
	 */
	private Class[] fragmentArray = { HomePageFragment.class,JobFragment.class,
			ConvertFragment.class, MineFragment.class };

	private String[] TabTag = { "tab1", "tab2", "tab3", "tab4" };

	private int[] mImageViewArray = { R.drawable.sy, R.drawable.zq,
			R.drawable.dj, R.drawable.wd };

	private String[] mTextviewArray = { "首页", "赚钱", "兑奖", "我的" };

	private PersonalCommonDialog mDialog;
	/**
	 * waitTime is the window in milliseconds for the second back press. touchTime holds the time
	 * of the last first press and starts at 0, so the first press always shows the toast.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	/**
	 * Static so changeTab, changeJobFragment and fragments can switch tabs without a reference to
	 * the activity; it is assigned only in initView.
	 */
	public static FragmentTabHost mTabHost;
	
	/**
	 * A new empty list is made in every onCreate. Tab fragments add their named stacks to it, and
	 * getFragmentByName searches it.
	 */
	public static ArrayList<FragmentStack> fragmentStack;
	/**
	 * Null until the home fragment calls registerHomePageFragment, which is why both refresh cases
	 * check it before use.
	 */
	private HomePageFragment mHomePage;
	
	/**
	 * Bound to the main looper so network callbacks can trigger UI work by message: INIT_VIEW runs
	 * the deferred startup, and the two refresh codes are forwarded to mHomePage.
	 */
	public class MsgHandler extends Handler {
		public final static int INIT_VIEW = 0;
		public final static int REFRESH_BIG_LOTTORY_RCD = 1;
		public final static int REFRESH_BIG_TURNTABLE_RCD = 2;
		
		public MsgHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_VIEW:
				onCreateInit();
				super.handleMessage(msg);
				break;
			case REFRESH_BIG_LOTTORY_RCD:
				if(null != mHomePage) {
					mHomePage.refreshLotteryRecordMessage();
				}
				break;
			case REFRESH_BIG_TURNTABLE_RCD:
				if(null != mHomePage) {
					mHomePage.refreshTurntableRecordMessage();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		
		// Created before requestSecretKey so the success callback has a handler to post INIT_VIEW
		// to.
		mHandler = new MsgHandler(mContext.getMainLooper());

		setContentView(R.layout.activity_main_tab);
		// Must exist before any tab fragment's onCreateView runs, because the fragments add their
		// stacks to it there.
		fragmentStack = new ArrayList<FragmentStack>();
		
		initView();
		
		mDialog = new PersonalCommonDialog(mContext);
		// onCreateInit runs only if this request succeeds. On any failure a dialog is the only
		// result, and push, the update check, sharing and messages are never started.
		requestSecretKey();
	}
	
	private void requestSecretKey() {
		HttpGetSecretKey http = new HttpGetSecretKey(mContext);
		// pass is read from the same HttpGetSecretKey instance that sends the request, and it is
		// later used to decode the returned result.
		final String pass = http.getPass();
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String arg) {
				Type mtype = new TypeToken<GetSecretKeyResult>() {
				}.getType();
				Gson gson = new Gson();

				GetSecretKeyResult ret = gson.fromJson(
						arg.trim(), mtype);
				// There are three outcomes: success stores the key and continues startup; a parsed
				// failure shows the server's result text; a body that parses to null shows a fixed
				// message.
				if (null != ret && ret.isSuccess()) {
					DeviceTokenManager deviceTokenManager = DeviceTokenManager
							.getInstance(mContext);
					deviceTokenManager.decodeAndStorePrefix(ret.getResult(), pass);
					if(null != mHandler) {
						mHandler.sendEmptyMessage(MsgHandler.INIT_VIEW);
					}
				} else if (ret != null) {
					if (null != mDialog) {
						mDialog.showMessageDialog(ret.getResult(), null);
					}
				} else {
					if (null != mDialog) {
						mDialog.showMessageDialog("对不起，没有您的手机号信息，您可能尚未注册，请注册后登录！", null);
					}
				}
			}
			
			@Override
			public void onFailure(int err, String mesg) {
				if (null != mDialog) {
					mDialog.showMessageDialog("网络连接有问题", null);
				}
			}
		});
	}
	
	private void onCreateInit() {
		// Push work happens only while the switch is on. If the device is not yet bound, the Baidu
		// push service is started with the manifest's api_key. If the device is bound but the user
		// is not, a bind request is sent instead.
		if(LocalPreference.isSwitchOn(mContext)) {
			if(!Utils.hasBind(getApplicationContext())) {// 百度云接口启动 
				PushManager.startWork(getApplicationContext(),
						0,
						Utils.getMetaValue(this, "api_key"));
			} else if(!LocalPreference.hasBindUser(getApplicationContext())){
				requestBindUser(getApplicationContext());
			}	
		}

		checkNewVersion();
		initShare();
		
		getMsgInfo();
	}
	
	/**
	 * 初始化分享
	 */
	private void initShare(){
		ShareSDK.initSDK(this);
	}
	
	private void requestBindUser(final Context context) {
		HttpUserBind http = new HttpUserBind(context);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String arg) {
				Type mtype = new TypeToken<UserBindAnswer>() {
				}.getType();
				Gson gson = new Gson();

				UserBindAnswer ret = gson.fromJson(arg.trim(), mtype);
				// Only a successful answer sets the bound flag; any other answer leaves it unset,
				// so the next startup sends the request again.
				if (null != ret && ret.isSuccess()) {
					LocalPreference.bindUser(context, true);
				}
			}
			
			@Override
			public void onFailure(int err, String mesg) { }
		});	
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	
	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Each tab gets the tag TabTag[i], an indicator view from getTabItemView(i) and its
		// fragment class, with no arguments bundle.
		for (int i = 0; i < fragmentArray.length; i++) {
			mTabHost.addTab(
					mTabHost.newTabSpec(TabTag[i]).setIndicator(
							getTabItemView(i)), fragmentArray[i], null);
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
		}
	}

	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		// setCompoundDrawables draws a drawable only if it has bounds, so the bounds are set to
		// its minimum size first; the icon sits above the text.
		Drawable drawable = getResources().getDrawable(mImageViewArray[index]);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: first pop the current tab's inner fragment if its stack is not
		// empty, then, if not on the home tab, go to tab 0, else require a double press. Example:
		// on home at 10000 ms with touchTime 0, 10000 − 0 ≥ 2000 shows the toast and stores 10000;
		// a press at 11500 ms gives 1500 < 2000 and finishes.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			
			// Tab indexes 0–3 map to the stack names home, job, convert and mine; any other index
			// keeps "home".
			String tag = "home";
			boolean isHome = (0 == mTabHost.getCurrentTab()) ;
			switch (mTabHost.getCurrentTab()) {
			case 0:
				tag = "home";
				break;
			case 1:
				tag = "job";
				break;
			case 2:
				tag = "convert";				
				break;
			case 3:
				tag = "mine";
				break;
			default:
				break;
			}
			
			if(getFragmentByName(tag) != null && getFragmentByName(tag).getFragmentSize() > 0) {
				getFragmentByName(tag).popFragment(getFragmentByName(tag).currentFragment());
			} else if(!isHome) {
				mTabHost.setCurrentTab(0);
			} else {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - touchTime) >= waitTime) {
					Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				} else {
					finish();
				}
			}
			// Returning true consumes every back press, so the default handler never finishes the
			// activity by itself.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		DEBUG.activityMainTab("main tab activity", "onPause");
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	protected void onDestroy() {
		DEBUG.activityMainTab("main tab activity", "onDestory");		
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	/**
	 * Requires initView to have run, since mTabHost is only set there.
	 */
	public static void changeTab(int position) {
		mTabHost.setCurrentTab(position);
	}
	
	
	/**
	 * Returns the first stack whose name matches, or null if none has been registered yet, for
	 * example before that tab's fragment has been created.
	 */
	public static FragmentStack getFragmentByName(String tag) {
		for (FragmentStack fs : fragmentStack) {
			if (fs.name.equals(tag)) {
				return fs;
			}
		}
		return null;
	}
	
	/**
	 * Posting through mHandler makes the refresh run on the main thread, whatever thread
	 * HomePageFragment calls from.
	 */
	@Override
	public void sendRefreshLotteryRecordMessage() {
		mHandler.sendEmptyMessage(MsgHandler.REFRESH_BIG_LOTTORY_RCD);
	}
	@Override
	public void sendRefreshTurntableRecordMessage() {
		mHandler.sendEmptyMessage(MsgHandler.REFRESH_BIG_TURNTABLE_RCD);
	}	

	@Override
	public void registerHomePageFragment(HomePageFragment frag) {
		mHomePage = frag;
	}

	@Override
	public void onShare() {
		// The shared link carries the user's stored phone number as userid, and the same URL is
		// used for the title link, text, url and site link.
		final String url = "http://203.0.113.10/LLZ/all/llzmobile.jsp?userid=" +
				LocalPreference.getPhoneNumber(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.logo,getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl(url);
		oks.setText("我在用流流赚，看广告下软件就能挣零花钱：" + url + " （微信用户需要粘贴到浏览器中才能访问）");
		oks.setImagePath("file:///android_asset/logo.png");
		oks.setUrl(url);
		oks.setComment("很好吆！");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);

	}
	
	private void getMsgInfo(){
		HttpGetMsgInfo http = new HttpGetMsgInfo(mContext);
		// The body is parsed as a list of MsgInfo and passed to showMsgInfo; failures are ignored.
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String arg) {
				Type mtype = new TypeToken<List<MsgInfo>>() {
				}.getType();
				Gson gson = new Gson();
				List<MsgInfo> ret = gson.fromJson(arg.trim(),
						mtype);
				showMsgInfo(ret);
			}
			@Override
			public void onFailure(int err, String mesg) { }			
		});
	}
	
	/**
	 * A null or empty list shows nothing and leaves the saved message id unchanged.
	 */
	private void showMsgInfo(List<MsgInfo> mlist) {
		if (null == mlist || mlist.size() < 1) {
			return;
		}
		// maxID starts at 0, so ids of 0 or below leave it at 0. Example: pkInfo 5, 9, 7 saves 9,
		// and the rows are labelled "1.", "2.", "3.".
		int maxID = 0;
		List<Map<String, Object>> msgInfoList = new ArrayList<Map<String, Object>>();
		int i = 1;
		for (MsgInfo msginfo : mlist) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("index", (i++) + ".");
			map.put("content", msginfo.getInfoMsg());
			msgInfoList.add(map);
			
			if(msginfo.getPkInfo() > maxID) {
				maxID = msginfo.getPkInfo();
			}
		}
		LocalPreference.saveLastMsgId(mContext, maxID);
		// The keys "index" and "content" fill msg_id and msg_content, in that order.
		SimpleAdapter adapter = new SimpleAdapter(this, msgInfoList,
				R.layout.msg_list_item, new String[] { "index", "content" },
				new int[] { R.id.msg_id,
						R.id.msg_content });
		mDialog.showMsgInfoDialog(adapter);
	}
	
	private void checkNewVersion() {
		HttpFUpdateCheck http = new HttpFUpdateCheck(MainTabActivity.this);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String arg) {
				DEBUG.funNewVersion("check version result=", arg);
				Type mtype = new TypeToken<FuVersionCheckResult>() {}.getType();
				Gson gson = new Gson();

				FuVersionCheckResult ret = gson
						.fromJson(arg.trim(), mtype);
				if (null != ret) {
					// localCode stays -1 if the package lookup fails, so any server version number
					// of 0 or more counts as newer.
					int localCode = -1;
					PackageInfo info;
					try {
						info = MainTabActivity.this.mContext
								.getApplicationContext().getPackageManager()
								.getPackageInfo(getPackageName(), 0);
						localCode = info.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					String versionDesc = ret.getVersionDesc();
					// Example: server 12 and local 11 start UpdateAPK with the server's URL and
					// its force flag; a server value of 11 or less does nothing.
					if (ret.getVersionNum() > localCode) {
						UpdateAPK update = new UpdateAPK(
								MainTabActivity.this.mContext,
								versionDesc);
						update.doNewVersionUpdate(mActivity,
								ret.getVersionUrl(), ret.isForce());
					}
				}
			}
			
			@Override
			public void onFailure(int err, String mesg) {
				DEBUG.funNewVersion("check version result=", mesg);
			}
		});
	}
	
	/**
	 * Sets JobFragment's sub-tab index, and the app index only when tabPosition is 0, before
	 * switching to tab 1, the job tab.
	 */
	public static void changeJobFragment(int tabPosition, int jobPosition) {
		Log.d("fragment", "job=" + tabPosition + " app=" + jobPosition);
		JobFragment.setCurrentFragmentIndex(tabPosition);
		if (tabPosition == 0) {
			JobFragment.setAppFragmentIndex(jobPosition);
		}
		mTabHost.setCurrentTab(1);
	}
}
