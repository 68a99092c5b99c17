/*
 * Hosts a screen of offer-wall entries for earning points. onCreateView sets up each third-party
 * wall SDK with its credentials, passing the user's stored phone number from LocalPreference as
 * the user id, then inflates the layout. onViewCreated binds twelve IntegralwallItemView rows and
 * routes all of them to one click listener that opens the wall matching the clicked id. On every
 * onResume the wall settings are fetched again with HttpGetIntegralwall. The JSON array is parsed
 * with Gson, and updateIntegralwallView makes visible each row whose server entry matches by name
 * and has active == 0.
 */
package cn.com.veltavia.flow.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.manager.JFQManager;
import cn.com.veltavia.flow.manager.PointListen;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.Integralwall;
import cn.com.veltavia.http.integralwall.HttpGetIntegralwall;
import cn.com.veltavia.localdata.LocalPreference;
import cn.com.veltavia.views.IntegralwallItemView;
import cn.dm.android.DMOfferWall;
import cn.waps.AppConnect;
import cn.yeeguo.Yeeguo;
import cn.yeeguo.YeeguoScoreOnListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liuliuzhuan.Zujgjm;
import com.newqm.sdkoffer.QuMiConnect;
import com.newqm.sdkoffer.QuMiNotifier;
import com.punchbox.ads.AdRequest;
import com.punchbox.ads.OfferWallAd;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.winad.android.offers.AdManager;

import ecom.easou.mads.offerwall.OfferWalls;
import ecom.easou.mads.offerwall.SDKInitial;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.miidiwall.SDK.AdWall;
import net.miidiwall.SDK.IAdWallShowAppsNotifier;

import org.calnovia.score.scorewall.ScoreWallSDK;
import org.calnovia.score.sdk.YjfSDK;
import org.calnovia.score.sdk.widget.UpdateScordNotifier;

/**
 * Implementing the SDK listener interfaces lets the fragment pass itself as the callback: to
 * YjfSDK.getInstance, ad.setAdListener, AdWall.showAppOffers and JFQManager.setPointListen.
 */
public class AppMoreFragment extends Fragment implements AdListener,
		UpdateScordNotifier, QuMiNotifier, IAdWallShowAppsNotifier,
		YeeguoScoreOnListener,PointListen {

	/**
	 * One row per wall. Each row's id is a case in the listener switch, and updateIntegralwallView
	 * shows it by server name; for example, yinggao has id interalwall_win and the server name
	 * "yinggaowuxian".
	 */
	IntegralwallItemView duomengView, limeiView, wanpushiji, dianle, chukong,
			yijifen, qumi, yisou, midi, xiaomai, yinggao, yeguo;

	private Activity activity;

	/**
	 * getIntegralwallInfo fills this list and onResume empties it, so each fetch starts from an
	 * empty list instead of adding to the last one.
	 */
	ArrayList<Integralwall> integralwallList = new ArrayList<Integralwall>();

	/**
	 * Passed to showFloatView as the placement id when the chukong row is tapped.
	 */
	String placementID = "YOUR_PUNCHBOX_PLACEMENT_ID";

	/**
	 * An instance is made in onCreateView, then replaced in onViewCreated. The onViewCreated
	 * instance is the one that is loaded, receives this fragment as AdListener and is used by the
	 * chukong click.
	 */
	OfferWallAd ad;

	/**
	 * Set to this in onCreate and handed to the QuMi wall when its row is tapped.
	 */
	QuMiNotifier notifier;

	IAdWallShowAppsNotifier midiNotifier;

	/**
	 * Set to this in onCreate and passed to Yeeguo.showOffers for the yeguo row.
	 */
	YeeguoScoreOnListener yeguoNotifier;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because the SDK setup, the click handler and the HTTP request all use this
		// field rather than calling getActivity each time.
		activity = getActivity();
		notifier = this;
		yeguoNotifier = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DMOfferWall.getInstance();
		DMOfferWall.init(activity, "YOUR_DOMOB_PUBLISHER_ID",
				LocalPreference.getPhoneNumber(getActivity()));

		AppConnect.getInstance("YOUR_WAPS_APP_ID",
				"waps", activity);

		Zujgjm.initGoogleContext(getActivity(),
				"YOUR_DIANLE_APP_ID");
		Zujgjm.setCurrentUserID(activity,
				LocalPreference.getPhoneNumber(activity));

		ad = new OfferWallAd(activity);
		ad.setUserInfo(LocalPreference.getPhoneNumber(activity));

		// The first getInstance call, with a null listener, sets the coop user info. The second
		// registers this fragment as the notifier and supplies the app credentials.
		YjfSDK.getInstance(activity, null).setCoopInfo(
				LocalPreference.getPhoneNumber(activity));
		YjfSDK.getInstance(activity, this).initInstance("YOUR_YJF_APP_ID",
				"YOUR_YJF_APP_KEY", "YOUR_YJF_DEV_ID", "sdk 4.0.0");

		QuMiConnect.ConnectQuMi(activity, "YOUR_QUMI_APP_ID",
				"YOUR_QUMI_APP_SECRET");

		OfferWalls.setPublisherId("YOUR_EASOU_PUBLISHER_ID");
		SDKInitial.initialize(activity);

		AdManager.setUserID(activity, LocalPreference.getPhoneNumber(activity));

		midiNotifier = new IAdWallShowAppsNotifier() {

			@Override
			public void onDismissApps() {
				
			}

			@Override
			public void onShowApps() {
				
			}

		};

		AdWall.init(activity, "YOUR_MIIDI_APP_ID", "YOUR_MIIDI_APP_SECRET");
		AdWall.setUserParam(LocalPreference.getPhoneNumber(activity));

		Yeeguo.initYeeguo(activity, "YOUR_YEEGUO_APP_KEY");

		// After init, point events from JFQManager reach doActionAddPoint, doActionReducePoint and
		// doActionUpdatePoint below.
		JFQManager.init(activity);
		JFQManager.setPointListen(this);
		
		return inflater.inflate(R.layout.fragment_app_more, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		duomengView = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_duomeng);
		limeiView = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_limei);
		wanpushiji = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_wanpu);
		dianle = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_dianle);
		chukong = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_chukong);
		yijifen = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_yijifen);
		qumi = (IntegralwallItemView) view.findViewById(R.id.interalwall_qumi);
		yisou = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_yisou);
		midi = (IntegralwallItemView) view.findViewById(R.id.interalwall_midi);
		yeguo = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_yeguo);
		xiaomai = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_xiaomai);
		yinggao = (IntegralwallItemView) view
				.findViewById(R.id.interalwall_win);

		// Loading starts here, and the listener is attached right after.
		ad = new OfferWallAd(activity);
		ad.setUserInfo(LocalPreference.getPhoneNumber(activity));
		ad.loadAd(new AdRequest());
		ad.setAdListener(this);

		// listener is a field initializer, so it already exists by the time onViewCreated runs and
		// every row gets the same instance.
		duomengView.setOnClickListener(listener);
		limeiView.setOnClickListener(listener);
		wanpushiji.setOnClickListener(listener);
		dianle.setOnClickListener(listener);
		chukong.setOnClickListener(listener);
		yijifen.setOnClickListener(listener);
		qumi.setOnClickListener(listener);
		yisou.setOnClickListener(listener);
		midi.setOnClickListener(listener);
		yeguo.setOnClickListener(listener);
		xiaomai.setOnClickListener(listener);
		yinggao.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the twelve row ids have cases; a click with any other id does nothing. For
			// example, tapping interalwall_wanpu opens the AppConnect offers with the phone number
			// as user id.
			switch (v.getId()) {
			case R.id.interalwall_duomeng:
				DMOfferWall.getInstance().showOfferWall(activity);
				break;
			case R.id.interalwall_limei:
				startActivity(new Intent(activity, LimeiAdWallActivity.class));
				break;
			case R.id.interalwall_wanpu:
				AppConnect.getInstance(activity).showAppOffers(activity,
						LocalPreference.getPhoneNumber(activity));
				break;
			case R.id.interalwall_dianle:
				Zujgjm.showOffers(getActivity());
				break;
			case R.id.interalwall_chukong:
				// showFloatView declares PBException. It is caught and printed here, so a failed
				// show stays inside this case.
				try {
					ad.showFloatView(activity, 1.0, placementID);
				} catch (PBException e) {
					e.printStackTrace();
				}
				break;
			case R.id.interalwall_yijifen:

				ScoreWallSDK.getInstance(activity).showScoreWall();

				break;
			case R.id.interalwall_qumi:
				QuMiConnect.getQumiConnectInstance().showOffers(notifier);
				break;
			case R.id.interalwall_yisou:
				OfferWalls.showOfferWallActivity(activity);
				break;
			case R.id.interalwall_midi:
				AdWall.showAppOffers(AppMoreFragment.this);
				break;
			case R.id.interalwall_xiaomai:
				JFQManager.showXiaomaiOffer(activity);
				break;
			case R.id.interalwall_win:
				AdManager.showAdOffers(activity);
				break;
			case R.id.interalwall_yeguo:
				Yeeguo.showOffers(activity,yeguoNotifier);
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();

		// Clearing first means the list holds only this fetch's entries. Row visibility is left as
		// earlier fetches set it, because the update only ever sets VISIBLE.
		integralwallList.clear();

		getIntegralwallInfo();
	}

	private void getIntegralwallInfo() {
		HttpGetIntegralwall http = new HttpGetIntegralwall(activity);

		// doGet reports back through OnFinishListener, so the list and views change only once a
		// result arrives.
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String result) {
				// The anonymous TypeToken subclass keeps the generic type ArrayList<Integralwall>,
				// which Gson needs to build Integralwall elements instead of generic maps.
				Type listType = new TypeToken<ArrayList<Integralwall>>() {
				}.getType();

				ArrayList<Integralwall> list = new Gson().fromJson(
						result.trim(), listType);

				// A null parse result adds nothing and leaves every row as it was.
				if (list != null) {
					integralwallList.addAll(list);
					updateIntegralwallView();
				}
			}

			// On failure the list stays empty until the next onResume triggers another fetch.
			@Override
			public void onFailure(int errNo, String strMsg) {

			}
		});
	}

	/* Shows each offer wall whose server entry is active (active == 0) */
	private void updateIntegralwallView() {
		if (integralwallList.size() == 0) {
			return;
		}
		// Each entry is checked against all twelve names, ignoring case. Example:
		// {"wallName":"QUMI","active":0} shows the qumi row, while active 1 leaves it unchanged.
		// Duplicate entries only set VISIBLE again.
		for (Integralwall inter : integralwallList) {
			if ("duomeng".equalsIgnoreCase(inter.wallName)
					&& inter.active == 0) {
				duomengView.setVisibility(View.VISIBLE);
			}
			if ("limei".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				limeiView.setVisibility(View.VISIBLE);
			}
			if ("wanpu".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				wanpushiji.setVisibility(View.VISIBLE);
			}
			if ("dianle".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				dianle.setVisibility(View.VISIBLE);
			}
			if ("chukong".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				chukong.setVisibility(View.VISIBLE);
			}
			if ("yijifen".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				yijifen.setVisibility(View.VISIBLE);
			}
			if ("midi".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				midi.setVisibility(View.VISIBLE);
			}
			if ("qumi".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				qumi.setVisibility(View.VISIBLE);
			}
			if ("yisou".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				yisou.setVisibility(View.VISIBLE);
			}
			if ("yeguo".equalsIgnoreCase(inter.wallName) && inter.active == 0) {
				yeguo.setVisibility(View.VISIBLE);
			}
			if ("xiaomai".equalsIgnoreCase(inter.wallName)
					&& inter.active == 0) {
				xiaomai.setVisibility(View.VISIBLE);
			}
			if ("yinggaowuxian".equalsIgnoreCase(inter.wallName)
					&& inter.active == 0) {
				yinggao.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * AdListener callbacks for the OfferWallAd loaded in onViewCreated.
	 */
	@Override
	public void onReceiveAd() {

	}

	@Override
	public void onFailedToReceiveAd(PBException error) {

	}

	@Override
	public void onPresentScreen() {

	}

	@Override
	public void onDismissScreen() {

	}

	/**
	 * UpdateScordNotifier callbacks from YjfSDK, which got this fragment in onCreateView.
	 */
	@Override
	public void updateScoreFailed(int actionCode, int errorCode, String msg) {
		/* 积分修改失败回调   */
	}

	@Override
	public void updateScoreSuccess(int actionCode, int position,
			int points, String type) {
		/* 积分修改成功回调   */
	}

	@Override
	public void getUpdatePoints(int score) {
	}

	@Override
	public void getUpdatePoints(int score, int type) {
	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}

	/**
	 * IAdWallShowAppsNotifier callbacks, reached because AdWall.showAppOffers receives this
	 * fragment.
	 */
	@Override
	public void onDismissApps() {
		
	}

	@Override
	public void onShowApps() {
		
	}

	/**
	 * Score and error callbacks from the Yeeguo wall, delivered through yeguoNotifier.
	 */
	@Override
	public void yeeguoScoreListener(int changeScore, int totalScore,
			int money, String name) {
		
	}

	@Override
	public void yeeguoErrorListener(String message) {
		
	}

	/**
	 * The PointListen callbacks from JFQManager return false for every point value.
	 */
	@Override
	public boolean doActionAddPoint(int point) {
		return false;
	}

	@Override
	public boolean doActionReducePoint(int point) {
		return false;
	}

	@Override
	public boolean doActionUpdatePoint(int point) {
		return false;
	}

}
