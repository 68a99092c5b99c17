/*
 * Lets the user spend score: it shows the score, how many turntable and lottery plays that score
 * buys, and a form to withdraw score as money. On resume it fires three independent requests, for
 * user info and the two play prices. Each callback refreshes the chance counts, so the display is
 * right whichever reply comes last. Buttons open the turntable or lottery fragment on top of this
 * one through the named fragment stack, and a back-stack listener fetches user info again whenever
 * that stack changes. The withdraw form is checked locally, then posted, and a message dialog
 * reports the result.
 */
package cn.com.veltavia.flow.convert;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.dialog.PersonalCommonDialog;
import cn.com.veltavia.flow.FragmentStack;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.lottery.LotteryFragment;
import cn.com.veltavia.flow.turntable.TurntableFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.LotteryPrice;
import cn.com.veltavia.http.bean.RechargeResult;
import cn.com.veltavia.http.bean.Turntable;
import cn.com.veltavia.http.bean.TurntableResult;
import cn.com.veltavia.http.bean.UserInfo;
import cn.com.veltavia.http.lottery.HttpGetLotteryPrice;
import cn.com.veltavia.http.turntable.HttpGetTurntable;
import cn.com.veltavia.http.user.HttpGetUserInfo;
import cn.com.veltavia.http.user.HttpRechargeZhifubao;
import cn.com.veltavia.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class ConvertFragment extends Fragment {

	public static final String fragmentStackName = "convert";
	/**
	 * Smallest amount accepted by withdrawMoney; amounts cost 1000 score per unit, so 30 needs a
	 * score of at least 30000.
	 */
	private static final float minimumMoney = 30.0f;
	private Context mContext;
	private FragmentManager mfManager;
	private Button mGoTurntable;
	private Button mGoLottery;
	private EditText mCardNum;
	private EditText mName;
	private EditText mMoney;
	private Button mWithdraw;
	private UserInfo mUser = null;
	private boolean isChackAll = true;
	/**
	 * Price of one turntable or lottery play; 0 means not yet loaded, and the chance texts then
	 * show 0.
	 */
	private int mTablePrice = 0;
	private int mLotteryPrice = 0;
	private boolean firstSpinnerShow = true;

	private FragmentManager.OnBackStackChangedListener managerListener;

	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView titleTextView;
	private PersonalCommonDialog mDialog;

	private TextView mScoreValue;
	private TextView mChanceTurntable;
	private TextView mChanceLottery;
	private TextView mPriceTurntable;
	private TextView mPriceLottery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Registers a stack under the name "convert" with the activity each time the view is
		// created; transFragment later looks it up by this name.
		MainTabActivity.fragmentStack.add(new FragmentStack(getFragmentManager(), fragmentStackName));
		return inflater.inflate(R.layout.fragment_convert, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mScoreValue = (TextView) view.findViewById(R.id.score_value);

		mChanceTurntable = (TextView)view.findViewById(R.id.chance_turntable);
		mChanceLottery = (TextView)view.findViewById(R.id.chance_lottery);

		mGoTurntable = (Button) view.findViewById(R.id.go_turntable);
		mGoLottery = (Button) view.findViewById(R.id.go_lottery);

		mCardNum = (EditText) view.findViewById(R.id.card_serial);
		mName = (EditText) view.findViewById(R.id.email);
		mMoney = (EditText) view.findViewById(R.id.money);
		mWithdraw = (Button) view.findViewById(R.id.withdraw);
		mPriceTurntable = (TextView)view.findViewById(R.id.price_turntable);
		mPriceLottery = (TextView)view.findViewById(R.id.price_lottery);

		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);

		leftImageView.setVisibility(View.INVISIBLE);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(getResources().getString(R.string.fragment_convert_head));

		MyClickListener mMyClickListener = new MyClickListener();
		mGoTurntable.setOnClickListener(mMyClickListener);
		mGoLottery.setOnClickListener(mMyClickListener);
		mWithdraw.setOnClickListener(mMyClickListener);

		mfManager = getFragmentManager();
		// Any push or pop on this manager's back stack, such as opening or leaving the turntable
		// or lottery fragment, reloads user info so the score and chances are current.
		managerListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				getUserInfo();
			}
		};

		mfManager.addOnBackStackChangedListener(managerListener);

		mDialog = new PersonalCommonDialog(mContext);

	}

	@Override
	public void onDestroy() {

		// The listener is held by the manager, so it is removed here to stop further callbacks
		// into this fragment.
		if (mfManager != null && managerListener != null) {
			mfManager.removeOnBackStackChangedListener(managerListener);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		firstSpinnerShow = true;
		// The three requests run independently and may complete in any order.
		getUserInfo();
		getTurntablePrice();
		getLotteryPrice();
		MobclickAgent.onPageStart("ConvertFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConvertFragment");
	}

	private void getUserInfo() {

		HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(mContext);
		httpGetUserInfo.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String json) {

				Type type = new TypeToken<UserInfo>() {
				}.getType();
				// mUser stays null if parsing yields nothing; the chance updates below then show
				// 0.
				mUser = new Gson().fromJson(json.trim(), type);
				if (mUser != null && mScoreValue != null) {
					mScoreValue.setText(String.valueOf(mUser.getUserScore()));
				}
				updateTurntableChance();
				updateLotteryChance();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// With mUser null, the turntable and lottery buttons do nothing, and withdrawals
				// are refused as lacking score.
				mUser = null;
			}
		});

	}

	private void getTurntablePrice(){
		HttpGetTurntable httpGetTurntable = new HttpGetTurntable(mContext);
		httpGetTurntable.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String json) {

				Type type = new TypeToken<TurntableResult<Turntable>>() {
				}.getType();
				TurntableResult<Turntable> result = new Gson().fromJson(json.trim(), type);

				if (result != null && result.isSucess()) {
					Turntable tempTable = result.getBody();
					if (tempTable != null) {
						mTablePrice = tempTable.getTablePrice();
						updateTurntableChance();
						mPriceTurntable.setText(mContext.getString(R.string.price_turnable_param, mTablePrice));
					}
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	private void getLotteryPrice(){
		HttpGetLotteryPrice http = new HttpGetLotteryPrice(mContext);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String json) {

				Type type = new TypeToken<LotteryPrice>() {
				}.getType();
				LotteryPrice result = new Gson().fromJson(json.trim(), type);

				if (result != null) {
					mLotteryPrice = result.getLotteryprice();
					updateLotteryChance();
					mPriceLottery.setText(mContext.getString(R.string.price_lottery_param, mLotteryPrice));
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	private void updateLotteryChance(){
		// Integer division counts whole plays only: a score of 250 at a price of 100 shows 2. The
		// price check also avoids dividing by zero before the price arrives.
		if(mLotteryPrice>0&&mUser!=null){
			mChanceLottery.setText(mContext.getString(R.string.chance_lottery_param,
					(mUser.getUserScore()/mLotteryPrice)));
		}else{
			mChanceLottery.setText(mContext.getString(R.string.chance_lottery_param,0));
		}
	}

	private void updateTurntableChance(){

		if(mTablePrice>0&&mUser!=null){
			mChanceTurntable.setText(mContext.getString(R.string.chance_turnable_param,
					(mUser.getUserScore()/mTablePrice)));
		}else{
			mChanceTurntable.setText(mContext.getString(R.string.chance_turnable_param,0));
		}
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.go_turntable:

				// Opens only once user info has loaded and the score is above zero.
				if (mUser != null && mUser.getUserScore() > 0) {
					TurntableFragment tbFrag = TurntableFragment.newInstance(mContext, fragmentStackName);
					transFragment(tbFrag, mfManager, fragmentStackName);
				}

				break;
			case R.id.go_lottery:

				if (mUser != null && mUser.getUserScore() > 0) {
					LotteryFragment ltFrag = LotteryFragment.newInstance(mContext, fragmentStackName);
					transFragment(ltFrag, mfManager, fragmentStackName);
				}

				break;
			case R.id.withdraw:

				withdrawMoney();

				break;
			default:
				break;
			}
		}

		private void transFragment(Fragment frag, FragmentManager manager, String taskname) {
			// The new fragment is added into this fragment's container rather than replacing it,
			// and it goes on the back stack so back pops it and the listener reloads user info.
			FragmentTransaction tr = manager.beginTransaction();
			// register the fragment on its named stack before showing it
			MainTabActivity.getFragmentByName(taskname).pushFragment(frag);
			tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			tr.add(ConvertFragment.this.getId(), frag);
			tr.addToBackStack(null);
			tr.commit();
		}
	}

	private void withdrawMoney() {
		String card = mCardNum.getText().toString();
		String name = mName.getText().toString();
		String moneyString = mMoney.getText().toString();
		// Checks run in order and only the first failure is reported; each field check rejects
		// only empty text.
		if (!checkCardNumber(card)) {
			showResult("支付宝账号不能为空或格式错误！");
		} else if (!checkName(name)) {
			showResult("姓名不能为空！");
		} else if (!checkMoney(moneyString)) {
			showResult("充值金额不能为空！");
		} else {
			float money;
			try {
				// Non-numeric text such as "abc" passes the emptiness check but fails here and
				// shows the format dialog.
				money = Float.parseFloat(mMoney.getText().toString());
			} catch (NumberFormatException e){
				showMoneyNone();
				return ;
			}

			if (money < minimumMoney) {
				showResult("最小充值金额30元！");
			} else if (mUser == null || money * 1000 > mUser.getUserScore()) {
				showResult("流币不足以兑换你要充值的金额！");
			} else {
				HttpRechargeZhifubao http = new HttpRechargeZhifubao(mContext, card, name,money);
				http.doPost(new HttpBase.OnFinishListener() {

					@Override
					public void onSucess(String json) {
						Type type = new TypeToken<RechargeResult>() {
						}.getType();
						RechargeResult result = new Gson().fromJson(json.trim(), type);

						// A reply that parses to null shows no message at all.
						if (result != null) {
							if (result.isSucess()) {
								// On success the form is cleared and user info is fetched again so
								// the new score is shown.
								showResult(result.getResult());
								clearWithDrawInput();
								getUserInfo();
							} else {
								showResult(result.getResult());
							}
						}
					}

					@Override
					public void onFailure(int errNo, String errMsg) {
						showNetworkProblem();
						// The form is cleared on network failure too, so the user must enter it
						// again.
						clearWithDrawInput();
					}
				});
			}
		}
	}

	private boolean checkCardNumber(String card) {
		if (StringUtil.isEmpty(card)) {
			return false;
		}
		return true;
	}

	private boolean checkName(String name) {
		if (StringUtil.isEmpty(name)) {
			return false;
		}
		return true;
	}

	private boolean checkMoney(String money) {
		if (StringUtil.isEmpty(money)) {
			return false;
		}
		return true;
	}

	private void clearWithDrawInput() {
		mCardNum.setText(null);
		mName.setText(null);
		mMoney.setText(null);
	}

	private void showMoneyNone() {
		// mDialog is created in onViewCreated; the null check skips the message if a call comes
		// before that.
		if (mDialog != null) {
			mDialog.showMessageDialog("对不起，充值金额不能为空或格式错误！", null);
		}
	}

	private void showResult(String result) {
		if (mDialog != null) {
			mDialog.showMessageDialog(result, null);
		}
	}

	private void showNetworkProblem() {
		if (mDialog != null) {
			mDialog.showMessageDialog("网络可能存在问题，赶快检查一下！", null);
		}
	}

}
