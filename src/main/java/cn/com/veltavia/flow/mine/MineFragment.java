/*
 * Hosts the "mine" tab. It registers a FragmentStack under fragmentStackName, sets up the title
 * bar and acts as the LotterySlotView callback. Settings, buy and withdraw screens all open
 * through transFragment, which pushes the new fragment onto the named stack and adds it over this
 * fragment's container with a back-stack entry. A back-stack listener, added in onViewCreated and
 * removed in onDestroyView, refreshes the balance and the statistic view on every back-stack
 * change, such as returning from withdraw.
 */
package cn.com.veltavia.flow.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.FragmentStack;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.buy.BuyFragment;
import cn.com.veltavia.flow.settting.SettingFragment;
import cn.com.veltavia.flow.withdraw.WithdrawFragment;

import com.umeng.analytics.MobclickAgent;

public class MineFragment extends Fragment implements LotterySlotView.CALLBACK {
	
	private FragmentManager mfManager;
	/** Added when the view is created and removed when it is destroyed. */
	private FragmentManager.OnBackStackChangedListener backStackListener;
	private Context mContext;
	/**
	 * Set in onCreateView and never cleared, so getInstance returns null before the first view is
	 * created and afterwards the latest fragment that created one.
	 */
	private static MineFragment instance;
	private LotterySlotView mLotterySlotView;
	private LastStatisticView mLastStatisticView;
	public static final String fragmentStackName = "mine";
	ImageView leftImageView, rightImageView;
	TextView titleTextView;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right_btn:
				SettingFragment settingFragment = SettingFragment.newInstance(mContext, fragmentStackName);
				transFragment(settingFragment, mfManager, fragmentStackName);
				break;
			default:
				break;
			}
		}
	};

	public static MineFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		mContext = getActivity();
		// Registers this tab's stack under fragmentStackName; transFragment later looks it up by
		// that name.
		MainTabActivity.fragmentStack.add(new FragmentStack(getFragmentManager(), fragmentStackName));

		// With a null parent, the layout root's own layout parameters are not applied.
		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();
		// The listener is kept in a field so onDestroyView can remove the same object. It fires on
		// both pushes and pops, so opening a screen also triggers a refresh.
		mfManager.addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (mLotterySlotView != null) {
					mLotterySlotView.updateMoney();  //刷新余额
				}
				
				if (mLastStatisticView != null) {
					mLastStatisticView.updateLiubi(); // 刷新其他信息
				}
			}
		});
		
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);

		leftImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText("我的宝库");
		rightImageView.setImageResource(R.drawable.setting);
		rightImageView.setOnClickListener(listener);

		mLotterySlotView = (LotterySlotView) view.findViewById(R.id.lotterySlotView);
		mLastStatisticView = (LastStatisticView) view.findViewById(R.id.lastStatistic);

		// The slot view has already started its requests in onFinishInflate; the callback matters
		// only for later button clicks.
		mLotterySlotView.setCallback(this);
		
		initData();
	}

	private void initData() {

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mfManager.removeOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd here pairs with onPageStart in onResume, so each visible period is reported as
		// one page view.
		MobclickAgent.onPageEnd("MineFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MineFragment");
	}

	@Override
	public void goMarket() {
		BuyFragment buyFrag = BuyFragment.newInstance(mContext, fragmentStackName) ;
		transFragment(buyFrag, mfManager, fragmentStackName);
	}

	@Override
	public void goWithdraw() {
		WithdrawFragment withdrawFrag = WithdrawFragment.newInstance(mContext, fragmentStackName);
		transFragment(withdrawFrag, mfManager, fragmentStackName);
	}
	
	/**
	 * Pushes the fragment onto the named stack, then adds it on top of the container this fragment
	 * occupies (getId()) instead of replacing it. addToBackStack lets Back pop it, which fires
	 * backStackListener and refreshes the money shown here.
	 */
	private void transFragment(Fragment frag, FragmentManager manager, String taskname) {
		FragmentTransaction tr = manager.beginTransaction();

		MainTabActivity.getFragmentByName(taskname).pushFragment(frag);
		tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		tr.add(getId(), frag);
		tr.addToBackStack(null);
		tr.commit();
	}
	
}
