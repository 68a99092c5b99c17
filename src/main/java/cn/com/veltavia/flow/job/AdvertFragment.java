/*
 * Shows one ad row for each of three ad SDKs and lets the user open an ad from a row; a long
 * enough viewing is reported to the server and rewarded. getAdInfo loads UnionAd entries into
 * mAdList, and updateAdView shows or hides the anwoAdview, chukongAdview and yijifenAdview rows
 * from each entry's status. Each row's enter listener asks its SDK for an ad and shows the waiting
 * text. SDK callbacks record startTime when an ad appears and, when it closes, compare the elapsed
 * time with INTERVAL_TIME before calling the matching onXxxClick. Callback UI changes go through
 * MsgHandler, and startTime and endTime are shared by all three providers.
 */
package cn.com.veltavia.flow.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.debug.DEBUG;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.ad.HttpAdClick;
import cn.com.veltavia.http.ad.HttpGetAd;
import cn.com.veltavia.http.bean.AdClickResult;
import cn.com.veltavia.http.bean.UnionAd;
import cn.com.veltavia.utils.AppUtils;

import com.five.adwoad.AdDisplay;
import com.five.adwoad.ErrorCode;
import com.five.adwoad.FullScreenAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.punchbox.ads.AdRequest;
import com.punchbox.ads.InterstitialAd;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.calnovia.score.plaque.PlaqueSDK;
import org.calnovia.score.sdk.YjfSDK;
import org.calnovia.score.sdk.widget.UpdateScordNotifier;

public class AdvertFragment extends Fragment {
	public static final String LOG_TAG = "ANWO";
	public static final int INDEX_SY = 0;

	private TextView mAdRemind;
	private TextView mAdWaiting;

	private Context mContext;

	private AdDisplay anwoAd;

	/**
	 * Set when any provider's ad appears and reset to 0 when it closes; one pair serves all three
	 * providers, so the timing assumes one ad is open at a time.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Minimum viewing time in seconds; elapsed milliseconds are divided by 1000 with integer
	 * division before the strict greater-than test, so 5,900 ms counts as 5 and earns nothing
	 * while 6,000 ms counts as 6 and is reported.
	 */
	private long INTERVAL_TIME = 5;

	private AdvertItemView anwoAdview;
	private AdvertItemView chukongAdview;
	private AdvertItemView yijifenAdview;

	/**
	 * The getters below return the first entry whose adcom matches, while updateAdView and the
	 * minus methods act on every matching entry.
	 */
	private List<UnionAd> mAdList = new ArrayList<UnionAd>();

	/**
	 * Created while the fragment is constructed, so it binds to that thread's Looper and runs
	 * handleMessage there for messages sent from SDK callbacks.
	 */
	MsgHandler handler = new MsgHandler();

	public static AdvertFragment newInstance() {
		return new AdvertFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is taken here because getAdInfo needs it before any view exists;
		// updateAdView tolerates the still-null rows.
		mContext = getActivity();
		getAdInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_advert, null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cleared so that a load callback arriving after destruction skips displayAd or
		// showFloatView.
		if (anwoAd != null) {
			anwoAd.dismiss();
			anwoAd = null;
		}
		if (chukongAd != null) {
			chukongAd = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies mAdList to the rows, which covers an ad list that arrived before the views
		// were created.
		updateAdView();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContext = getActivity();
		anwoAdview = (AdvertItemView) view.findViewById(R.id.anwo_adView);
		chukongAdview = (AdvertItemView) view.findViewById(R.id.chukong_adView);
		yijifenAdview = (AdvertItemView) view.findViewById(R.id.yijifen_adView);
		mAdRemind = (TextView) view.findViewById(R.id.show_remind);
		// Both texts start hidden; MsgHandler shows mAdWaiting while an ad loads and mAdRemind
		// from load completion until dismissal.
		mAdRemind.setVisibility(View.GONE);
		mAdWaiting = (TextView) view.findViewById(R.id.show_waiting);
		mAdWaiting.setVisibility(View.GONE);
		// The rows must be found first, because each init method attaches an enter listener to its
		// row.
		initAnwoAd();
		initChukongAd();
		initYijifenAd();
	}

	private yiJifenListener yijifenlistener = new yiJifenListener();

	private void initYijifenAd() {
		// The same yijifenlistener receives the callbacks of both this SDK and PlaqueSDK, which
		// yiJifenListener handles.
		YjfSDK.getInstance(mContext, yijifenlistener).initInstance("YOUR_YJF_APP_ID", "YOUR_YJF_APP_KEY", "YOUR_YJF_DEV_ID", "sdk 4.0.0");
		PlaqueSDK.getInstance(mContext, yijifenlistener).preloadingPlaque(3);
		yijifenAdview.setEnterListener(new AdvertItemView.EnterListener() {

			@Override
			public void onEnter() {
				PlaqueSDK.getInstance(mContext, yijifenlistener).getPlaque(3);
				// Another preload is queued right after the request, the same call
				// updateScoreSuccess makes when timing starts.
				PlaqueSDK.getInstance(mContext, yijifenlistener).preloadingPlaque(3);
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	InterstitialAd chukongAd;

	private void initChukongAd() {
		chukongAd = new InterstitialAd(getActivity());
		chukongAd.donotReloadAfterClose();
		chukongAdview.setEnterListener(new AdvertItemView.EnterListener() {

			@Override
			public void onEnter() {
				Log.d("chukong", "---enter--come in");
				// Each tap starts a fresh load; the result arrives in onReceiveAd, which shows it,
				// or in onFailedToReceiveAd.
				chukongAd.loadAd(new AdRequest());
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.VISIBLE);
				}
			}
		});

		chukongAd.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd() {
				Log.d("chukong", "----onReceiveAd");
				try {
					// chukongAd is null after onDestroy.
					if (chukongAd != null) {
						chukongAd.showFloatView(getActivity(), 0.9, "");
					}
				} catch (PBException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPresentScreen() {
				Log.d("chukong", "----onPresentScreen");
				// The handler hides the waiting text and shows the reminder; timing starts on
				// presentation, not on receipt.
				handler.sendEmptyMessage(MsgHandler.LOAD_CHUKONG_AD_COMPLETE);
				startTime = System.currentTimeMillis();
			}

			@Override
			public void onFailedToReceiveAd(PBException ex) {
				Log.d("chukong", "----onFailedToReceiveAd");
				Message msg = new Message();
				msg.what = MsgHandler.FAILED_RECEIVE_CHUKONG_AD;
				// The error text travels in msg.obj, and MsgHandler shows it as a tip only if the
				// chukong row is visible.
				msg.obj = ex.getErrorMsg();
				handler.sendMessage(msg);

			}

			@Override
			public void onDismissScreen() {
				Log.d("chukong", "----onDismissScreen");
				endTime = System.currentTimeMillis();
				long offset = endTime - startTime;
				// Example: presented at t and dismissed at t+7,300 ms gives 7 > 5, so the view is
				// reported through onChukongClick; t+4,800 ms gives 4 and nothing is reported.
				if (offset / 1000 > INTERVAL_TIME) {
					onChukongClick();
				}
				endTime = 0;
				startTime = 0;

				handler.sendEmptyMessage(MsgHandler.CHUKONG_AD_DISMISS);
			}
		});

	}

	private void initAnwoAd() {
		anwoAd = new AdDisplay(mContext, "YOUR_ANWO_PUBLISHER_ID", false, new FullScreenAdListener() {

			@Override
			public void onReceiveAd() {
				DEBUG.funAnwo("adListener", "onReceiveAd()");
			}

			@Override
			public void onLoadAdComplete() {
				DEBUG.funAnwo("adListener", "onLoadAdComplete()");

				// After onDestroy anwoAd is null, so the ad is not displayed and startTime stays
				// unset, but the handler still gets the completion message.
				if (anwoAd != null) {
					anwoAd.displayAd();
					startTime = System.currentTimeMillis();
				}
				handler.sendEmptyMessage(MsgHandler.LOAD_ANWO_AD_COMPLETE);
			}

			@Override
			public void onFailedToReceiveAd(ErrorCode errorCode) {
				DEBUG.funAnwo("adListener", "onFailedToReceiveAd()" + errorCode);
				Message msg = new Message();
				msg.what = MsgHandler.FAILED_RECEIVE_ANWO_AD;
				msg.obj = errorCode.getErrorString();
				handler.sendMessage(msg);
			}

			@Override
			public void onAdDismiss() {
				DEBUG.funAnwo("adListener", "onAdDismiss()");
				endTime = System.currentTimeMillis();
				long offset = endTime - startTime;
				// Same rule as onDismissScreen: only a view lasting at least 6 whole seconds is
				// reported through onAnwoClick.
				if (offset / 1000 > INTERVAL_TIME) {
					onAnwoClick();
				}
				endTime = 0;
				startTime = 0;

				handler.sendEmptyMessage(MsgHandler.ANWO_AD_DISMISS);

			}
		});
		anwoAd.setDesireAdForm((byte) 0);
		anwoAd.setDesireAdType((byte) 1);
		anwoAdview.setEnterListener(new AdvertItemView.EnterListener() {

			@Override
			public void onEnter() {
				// prepareAd starts the load; onLoadAdComplete then displays the ad.
				anwoAd.prepareAd();
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The code acts only on actionCode 5. Position 1001 starts timing and queues another preload,
	 * position 1002 stops timing, and every other combination is ignored.
	 */
	private class yiJifenListener implements UpdateScordNotifier {

		@Override
		public void updateScoreSuccess(int actionCode, int position, int points, String type) {

			if (actionCode == 5 && position == 1001) {
				startTime = System.currentTimeMillis();
				PlaqueSDK.getInstance(mContext, yijifenlistener).preloadingPlaque(3);
				handler.sendEmptyMessage(MsgHandler.LOAD_YIJIFEN_AD_COMPLETE);
			}
			if (actionCode == 5 && position == 1002) {
				endTime = System.currentTimeMillis();
				long offset = endTime - startTime;
				if (offset / 1000 > INTERVAL_TIME) {
					onYijifenClick();
				}
				endTime = 0;
				startTime = 0;
				handler.sendEmptyMessage(MsgHandler.YIJIFEN_AD_DISMISS);
			}

		}

		@Override
		public void updateScoreFailed(int actionCode, int errorCode, String msg) {
			Log.d("Tag", "yijifen is falied----" + actionCode + "----" + errorCode + "-----" + msg);
			Message failMsg = new Message();
			failMsg.what = MsgHandler.FAILED_RECEIVE_YIJIFEN_AD;
			// The SDK's message text becomes the tip that MsgHandler shows when the yijifen row is
			// visible.
			failMsg.obj = msg;
			handler.sendMessage(failMsg);

		}

	}

	/**
	 * get ad info
	 */
	private void getAdInfo() {
		HttpGetAd http = new HttpGetAd(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String jsonString) {
				DEBUG.fragAdvert("return", jsonString);
				Type type = new TypeToken<ArrayList<UnionAd>>() {}.getType();
				Gson gson = new Gson();
				ArrayList<UnionAd> list = gson.fromJson(jsonString.trim(), type);
				Log.d("Tag", "---" + list);
				// Gson maps the JSON array onto UnionAd objects; a null result leaves mAdList
				// unchanged.
				if (list != null) {
					mAdList.addAll(list);
					// The rows may still be null here; updateAdView skips them, and onResume
					// applies the list once they exist.
					updateAdView();
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});
	}

	/**
	 * 积分墙
	 */
	private void onYijifenClick() {
		// An id of -1 means no yijifen entry was loaded; only positive ids are reported.
		int id = getYijifenId();
		if (id > 0) {
			// The remaining count is lowered locally before the server answers, so the row changes
			// even if the request fails.
			minusYijifenRemain();
			HttpAdClick http = new HttpAdClick(mContext, id);
			http.doGet(new HttpBase.OnFinishListener() {

				@Override
				public void onSucess(String jsonString) {
					Type type = new TypeToken<AdClickResult>() {}.getType();
					Gson gson = new Gson();
					AdClickResult result = gson.fromJson(jsonString.trim(), type);
					// The reward shown is the score from mAdList, not from the server's result; a
					// score of 0, a null result or an unsuccessful result shows no toast.
					int score = getYijifenScore();
					if (result != null && score > 0 && result.isSucess()) {
						Toast.makeText(mContext, "恭喜你获得" + score + "流币奖励！", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int errNo, String errMsg) {

				}
			});
		}
	}

	/**
	 * Reports a qualifying chukong view with the same id check, local decrement and reward toast
	 * as onYijifenClick.
	 */
	private void onChukongClick() {

		Log.d("Tag", "----onChukongClick");
		int id = getChukongId();
		Log.d("Tag", "---" + id);
		if (id > 0) {
			minusChukongRemain();
			HttpAdClick http = new HttpAdClick(mContext, id);
			http.doGet(new HttpBase.OnFinishListener() {

				@Override
				public void onSucess(String jsonString) {
					Type type = new TypeToken<AdClickResult>() {}.getType();
					Gson gson = new Gson();
					AdClickResult result = gson.fromJson(jsonString.trim(), type);
					Log.d("Tag", "-------" + result);
					int score = getChukongScore();
					if (result != null && score > 0 && result.isSucess()) {
						Toast.makeText(mContext, "恭喜你获得" + score + "流币奖励！", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int errNo, String errMsg) {
					Log.d("Tag", "fail");
				}
			});
		}
	}

	/**
	 * Reports a qualifying anwo view in the same way as onYijifenClick.
	 */
	private void onAnwoClick() {
		DEBUG.funAnwo("onAnwoClick", "onclick");
		int id = getAnwoId();

		DEBUG.funBaidu("onAnwoClick", "id - " + id);
		if (id > 0) {
			minusAnwoRemain();
			HttpAdClick http = new HttpAdClick(mContext, id);
			http.doGet(new HttpBase.OnFinishListener() {

				@Override
				public void onSucess(String jsonString) {
					Type type = new TypeToken<AdClickResult>() {}.getType();
					Gson gson = new Gson();
					AdClickResult result = gson.fromJson(jsonString.trim(), type);
					int score = getAnwoScore();
					if (result != null && score > 0 && result.isSucess()) {
						Toast.makeText(mContext, "恭喜你获得" + score + "流币奖励！", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int errNo, String errMsg) {

				}
			});
		}
	}

	/**
	 * Lowers surplus by one on each yijifen entry whose status is not 1 and redraws the row, for
	 * example from 3 to 2; status 1 hides the row and leaves surplus as it is.
	 */
	private void minusYijifenRemain() {
		for (UnionAd ad : mAdList) {
			if ("yijifen_android".equalsIgnoreCase(ad.getAdcom())) {
				if (ad.getAdcomStatus() == 1) {
					yijifenAdview.setVisibility(View.GONE);
				} else {
					yijifenAdview.setVisibility(View.VISIBLE);
					ad.setSurplus(ad.getSurplus() - 1);
					DEBUG.funAnwo("surplus", (ad.getSurplus() - 1) + "");
					yijifenAdview.setData(ad);
				}
			}
		}
	}

	private void minusChukongRemain() {
		for (UnionAd ad : mAdList) {
			if ("chukong_android".equalsIgnoreCase(ad.getAdcom())) {
				if (ad.getAdcomStatus() == 1) {
					chukongAdview.setVisibility(View.GONE);
				} else {
					chukongAdview.setVisibility(View.VISIBLE);
					ad.setSurplus(ad.getSurplus() - 1);
					chukongAdview.setData(ad);
				}
			}
		}
	}

	private void minusAnwoRemain() {
		for (UnionAd ad : mAdList) {
			if ("anwo_android".equalsIgnoreCase(ad.getAdcom())) {
				DEBUG.funAnwo("minusAnwoRemain", "anwo id = " + ad.getPkAdcom());
				if (ad.getAdcomStatus() == 1) {
					anwoAdview.setVisibility(View.GONE);
				} else {
					anwoAdview.setVisibility(View.VISIBLE);
					ad.setSurplus(ad.getSurplus() - 1);
					DEBUG.funAnwo("surplus", (ad.getSurplus() - 1) + "");
					anwoAdview.setData(ad);
				}
			}
		}
	}

	/**
	 * Status 1 hides a provider's row, and any other status shows the row with that entry's data.
	 * Null rows are skipped, and an entry with an unmatched adcom changes nothing.
	 */
	private void updateAdView() {
		for (UnionAd ad : mAdList) {

			if ("anwo_android".equalsIgnoreCase(ad.getAdcom())) {
				if (anwoAdview != null) {
					if (ad.getAdcomStatus() == 1) {
						anwoAdview.setVisibility(View.GONE);
					} else {
						anwoAdview.setVisibility(View.VISIBLE);
						anwoAdview.setData(ad);
					}
				}
			}
			if ("chukong_android".equalsIgnoreCase(ad.getAdcom())) {
				if (chukongAdview != null) {
					if (ad.getAdcomStatus() == 1) {
						chukongAdview.setVisibility(View.GONE);
					} else {
						chukongAdview.setVisibility(View.VISIBLE);
						chukongAdview.setData(ad);
					}
				}
			}
			if ("yijifen_android".equalsIgnoreCase(ad.getAdcom())) {
				if (yijifenAdview != null) {
					if (ad.getAdcomStatus() == 1) {
						yijifenAdview.setVisibility(View.GONE);
					} else {
						yijifenAdview.setVisibility(View.VISIBLE);
						yijifenAdview.setData(ad);
					}
				}
			}

		}
	}

	/**
	 * The score getters return 0 when no entry matches, which the click callbacks treat as no
	 * reward.
	 */
	private int getAnwoScore() {
		for (UnionAd ad : mAdList) {
			if ("anwo_android".equalsIgnoreCase(ad.getAdcom())) {
				return ad.getScore();
			}
		}
		return 0;
	}

	private int getChukongScore() {
		for (UnionAd ad : mAdList) {
			if ("chukong_android".equalsIgnoreCase(ad.getAdcom())) {
				return ad.getScore();
			}
		}
		return 0;
	}

	private int getYijifenScore() {
		for (UnionAd ad : mAdList) {
			if ("yijifen_android".equalsIgnoreCase(ad.getAdcom())) {
				return ad.getScore();
			}
		}
		return 0;
	}

	/**
	 * The id getters return -1 when no entry matches; callers report only ids above 0, so an id of
	 * 0 is skipped too.
	 */
	private int getAnwoId() {
		for (UnionAd ad : mAdList) {
			if ("anwo_android".equalsIgnoreCase(ad.getAdcom())) {
				return ad.getPkAdcom();
			}
		}
		return -1;
	}

	private int getChukongId() {
		for (UnionAd ad : mAdList) {
			if ("chukong_android".equalsIgnoreCase(ad.getAdcom())) {
				return ad.getPkAdcom();
			}
		}
		return -1;
	}

	private int getYijifenId() {
		for (UnionAd ad : mAdList) {
			if ("yijifen_android".equalsIgnoreCase(ad.getAdcom())) {
				return ad.getPkAdcom();
			}
		}
		return -1;
	}

	// 获取广告处理类
	private class MsgHandler extends Handler {
		/**
		 * The codes form one triple per provider: 0/1/2 for anwo, 3/4/5 for chukong and 6/7/8 for
		 * yijifen, meaning load complete, load failed and dismissed.
		 */
		public static final int FAILED_RECEIVE_ANWO_AD = 1;
		public static final int FAILED_RECEIVE_CHUKONG_AD = 4;
		public static final int FAILED_RECEIVE_YIJIFEN_AD = 7;
		protected static final int LOAD_ANWO_AD_COMPLETE = 0;
		protected static final int LOAD_CHUKONG_AD_COMPLETE = 3;
		protected static final int LOAD_YIJIFEN_AD_COMPLETE = 6;

		protected static final int ANWO_AD_DISMISS = 2;
		protected static final int CHUKONG_AD_DISMISS = 5;
		protected static final int YIJIFEN_AD_DISMISS = 8;

		@Override
		public void handleMessage(Message msg) {
			// Load-complete cases show the reminder and hide the waiting text. Failure cases hide
			// the waiting text and show the error only when that provider's row is visible.
			// Dismiss cases hide the reminder.
			switch (msg.what) {
			case LOAD_ANWO_AD_COMPLETE: {
				if (mAdRemind != null) {
					mAdRemind.setVisibility(View.VISIBLE);
				}
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.GONE);
				}
				break;
			}

			case LOAD_CHUKONG_AD_COMPLETE: {
				if (mAdRemind != null) {
					mAdRemind.setVisibility(View.VISIBLE);
				}
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.GONE);
				}
				break;
			}

			case LOAD_YIJIFEN_AD_COMPLETE: {
				if (mAdRemind != null) {
					mAdRemind.setVisibility(View.VISIBLE);
				}
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.GONE);
				}
				break;
			}

			case FAILED_RECEIVE_ANWO_AD: {
				String errorMsg = (String) msg.obj;
				if (anwoAdview.getVisibility() == View.VISIBLE) {
					// The SDK's raw too-frequent code is replaced by a readable Chinese message;
					// any other error string is shown unchanged.
					if (errorMsg.equals(AnwoAdErrorMessage.MSG_TOO_FREQUENT)) {
						errorMsg = "请求过于频繁，请稍后再试！";
					}
					AppUtils.showTip(mContext, errorMsg);
				}
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.GONE);
				}
				break;
			}

			case FAILED_RECEIVE_CHUKONG_AD: {
				String errorChukongMsg = (String) msg.obj;
				if (chukongAdview.getVisibility() == View.VISIBLE) {
					AppUtils.showTip(mContext, errorChukongMsg);
				}
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.GONE);
				}
				break;
			}

			case FAILED_RECEIVE_YIJIFEN_AD: {
				String errorYijifenMsg = (String) msg.obj;
				if (yijifenAdview.getVisibility() == View.VISIBLE) {
					AppUtils.showTip(mContext, errorYijifenMsg);
				}
				if (mAdWaiting != null) {
					mAdWaiting.setVisibility(View.GONE);
				}
				break;
			}

			case ANWO_AD_DISMISS: {
				if (mAdRemind != null) {
					mAdRemind.setVisibility(View.GONE);
				}
				break;
			}

			case CHUKONG_AD_DISMISS: {
				if (mAdRemind != null) {
					mAdRemind.setVisibility(View.GONE);
				}
				break;
			}

			case YIJIFEN_AD_DISMISS: {
				if (mAdRemind != null) {
					mAdRemind.setVisibility(View.GONE);
				}
				break;
			}
			}
		}
	}

	/**
	 * Holds the error string the anwo SDK reports for over-frequent requests, which the
	 * FAILED_RECEIVE_ANWO_AD case matches.
	 */
	private class AnwoAdErrorMessage {
		public static final String MSG_TOO_FREQUENT = "OTHER_ERROR_REQUEST_TOO_FREQUENT";
	}

}
