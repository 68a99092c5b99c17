/*
 * Shows the settings page: the account number, a message switch saved in LocalPreference, entries
 * that each open a sub-page, and a level panel filled from two HTTP requests. Both requests run on
 * every resume, and again whenever the back stack changes while this page is on top. Each
 * successful response stores its result in a field and calls updateUserLevelInfo. That method
 * draws only once both the user level and the grade list are present, so the two responses may
 * arrive in either order. Sub-pages are registered with the MainTabActivity entry named by
 * stackName, then added over this page in the same container.
 */
package cn.com.veltavia.flow.settting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.settting.address.AddressFragment;
import cn.com.veltavia.flow.settting.bank.BankFragment;
import cn.com.veltavia.flow.settting.contact.ContactFragment;
import cn.com.veltavia.flow.settting.feedback.FeedbackFragment;
import cn.com.veltavia.flow.settting.grade.GradeFragment;
import cn.com.veltavia.flow.settting.help.HelpFragment;
import cn.com.veltavia.flow.settting.invite.InviteFragment;
import cn.com.veltavia.flow.settting.liubi.LiubiFragment;
import cn.com.veltavia.flow.settting.ranking.RankFragment;
import cn.com.veltavia.flow.settting.send.SnedFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.GradeLevel;
import cn.com.veltavia.http.bean.UserLevel;
import cn.com.veltavia.http.user.HttpGetAllLevel;
import cn.com.veltavia.http.user.HttpGetUserLevel;
import cn.com.veltavia.localdata.LocalPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

public class SettingFragment extends Fragment {
	private static final String KEY_STACK_NAME = "stack_name";
	private Context mContext;
	private TextView titleTextView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private FragmentManager mfManager;

	private String stackName;
	private TextView mAccountId;
	private SwitchButton messageCheckBox;
	private SettingItemView mInviteCode;
	private SettingItemView mMyLiubi;
	private SettingItemView mManage;
	private SettingItemView mRemit;
	private SettingItemView mAddress;
	private SettingItemView mFeedback;
	private SettingItemView mContact;
	private SettingItemView mHelp;
	private SettingItemView mRanking;
	private SettingItemView mSending;
	private TextView mLevelTitleView;
	private TextView mLevelView;
	private TextView mNextLevelView;
	private ImageView mGradeShow;
	private ProgressBar mProgress;
	private TextView mLevelProgress;
	private LinearLayout mUserLevelStatusLayout;
	private UserLevel mLevel;
	private List<GradeLevel> mLevels;
	// added with the view and removed with it, so a closed page no longer listens
	private FragmentManager.OnBackStackChangedListener levelListener;

	/**
	 * Stores stackname in the arguments, and onCreateView reads it back into stackName. It must
	 * name a fragment that MainTabActivity.getFragmentByName returns, or transFragment opens
	 * nothing.
	 */
	public static SettingFragment newInstance(final Context context, final String stackname) {
		SettingFragment mFrag = new SettingFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_STACK_NAME, stackname);
		mFrag.setArguments(args);
		return mFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity serves as the context for preferences and for both HTTP requests.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		stackName = getArguments().getString(KEY_STACK_NAME);
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onDestroyView() {
		// mfManager and levelListener are set in onViewCreated, so this removal undoes that exact
		// registration.
		mfManager.removeOnBackStackChangedListener(levelListener);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();
		// A sub-page added over this one has closed: refetch both level requests.
		mfManager.addOnBackStackChangedListener(levelListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Sub-pages are added into this fragment's own container id, so while one is open
				// the lookup returns that sub-page and nothing is refetched. isAdded skips the
				// calls once this fragment has left its activity.
				if (isAdded() && mfManager.findFragmentById(getId()) == SettingFragment.this) {
					getUserLevelInfo();
					getGradeInfo();
				}
			}
		});
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		titleTextView.setText("设置");
		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		leftImageView.setOnClickListener(listener);

		mAccountId = (TextView) view.findViewById(R.id.account_id);
		messageCheckBox = (SwitchButton) view.findViewById(R.id.setting_message_info_cbx);
		mInviteCode = (SettingItemView) view.findViewById(R.id.invited_code);
		mMyLiubi = (SettingItemView) view.findViewById(R.id.my_liubi);
		mManage = (SettingItemView) view.findViewById(R.id.manage_app);
		mRemit = (SettingItemView) view.findViewById(R.id.remit_info);
		mAddress = (SettingItemView) view.findViewById(R.id.mail_address);
		mFeedback = (SettingItemView) view.findViewById(R.id.feedback);
		mContact = (SettingItemView) view.findViewById(R.id.connect_me);
		mHelp = (SettingItemView) view.findViewById(R.id.help);
		mRanking = (SettingItemView) view.findViewById(R.id.ranking);
		mSending = (SettingItemView) view.findViewById(R.id.sending);

		mInviteCode.setOnClickListener(listener);
		mMyLiubi.setOnClickListener(listener);
		mManage.setOnClickListener(listener);
		mRemit.setOnClickListener(listener);
		mAddress.setOnClickListener(listener);
		mFeedback.setOnClickListener(listener);
		mContact.setOnClickListener(listener);
		mHelp.setOnClickListener(listener);
		mRanking.setOnClickListener(listener);
		mSending.setOnClickListener(listener);
		// Giving the root a listener makes it clickable, so taps on its blank areas stop here
		// rather than reaching views drawn beneath it.
		view.setOnClickListener(listener);

		// The switch starts from the saved preference, and each toggle is written back at once in
		// the callback below.
		messageCheckBox.setOpened(LocalPreference.isSwitchOn(mContext));
		messageCheckBox.setOnSelectedChangedListener(new SwitchButton.OnSelectedChangedListener() {

			@Override
			public void onSelectedChanged(View v, boolean selected) {
				LocalPreference.saveMessageSwitchState(mContext, selected);

			}
		});

		mLevelView = (TextView) view.findViewById(R.id.level);
		mNextLevelView = (TextView) view.findViewById(R.id.next_level);
		mLevelTitleView = (TextView) view.findViewById(R.id.level_title);
		mGradeShow = (ImageView) view.findViewById(R.id.grade_show);
		mProgress = (ProgressBar) view.findViewById(R.id.level_progressbar);
		mLevelProgress = (TextView) view.findViewById(R.id.level_progressbar_text);
		mUserLevelStatusLayout = (LinearLayout) view.findViewById(R.id.user_level_status);

		mGradeShow.setOnClickListener(listener);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("SettingFragment");
		// Runs on every resume; a sub-page closing refetches through the back-stack listener.
		mAccountId
				.setText((String.format(getString(R.string.account), LocalPreference.getPhoneNumber(mContext))));
		getUserLevelInfo();// 获取用户积分等级信息
		getGradeInfo();// 获取级别表
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingFragment");
	}

	/**
	 * Dispatches by view id. Each entry builds a new sub-page instance on every click.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left_btn:
					// Pops the most recent back-stack entry.
					mfManager.popBackStack();
					break;
				case R.id.invited_code:
					transFragment(new InviteFragment(), mfManager, stackName);
					break;
				case R.id.my_liubi:
					transFragment(new LiubiFragment(), mfManager, stackName);
					break;
				case R.id.remit_info:
					transFragment(new BankFragment(), mfManager, stackName);
					break;
				case R.id.mail_address:
					transFragment(new AddressFragment(), mfManager, stackName);
					break;
				case R.id.feedback:
					transFragment(new FeedbackFragment(), mfManager, stackName);
					break;
				case R.id.connect_me:
					transFragment(new ContactFragment(), mfManager, stackName);
					break;
				case R.id.help:
					transFragment(HelpFragment.newInstance(mContext, stackName), mfManager, stackName);
					break;
				case R.id.ranking:
					transFragment(new RankFragment(), mfManager, stackName);
					break;
				case R.id.sending:
					transFragment(new SnedFragment(), mfManager, stackName);
					break;
				case R.id.grade_show:

					transFragment(new GradeFragment(), mfManager, stackName);

					break;
			}
		}

		/****
		 * 切换Frament
		 * 
		 * @param frag
		 *            要添加的fragment
		 * @param manager
		 *            FragmentManager
		 * @param taskname
		 *            SettingFragment的stackName
		 ***/
		private void transFragment(final Fragment frag, final FragmentManager manager,
				final String taskname) {
			// Returns silently when any argument is null or stackName has no registered fragment,
			// so the click does nothing.
			if (frag == null || manager == null || taskname == null
					|| MainTabActivity.getFragmentByName(taskname) == null)
				return;
			final FragmentTransaction tr = manager.beginTransaction();
			// 添加自己到Activity管理栈
			MainTabActivity.getFragmentByName(taskname).pushFragment(frag);
			// The sub-page is shown with the close transition style.
			tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			// 添加到SettingFragment(最上面的容器)
			tr.add(getId(), frag);
			// With its own back-stack entry, Back removes just this sub-page, which fires
			// levelListener and refreshes the level panel.
			tr.addToBackStack(null);
			tr.commit();

		};
	};

	private void getUserLevelInfo() {
		HttpGetUserLevel http = new HttpGetUserLevel(mContext);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String t) {
				// 解析
				Type type = new TypeToken<UserLevel>() {
				}.getType();
				// Gson maps the trimmed body to a UserLevel. A null result leaves the previous
				// labels untouched.
				mLevel = new Gson().fromJson(t.trim(), type);
				if (mLevel != null) {
					mLevelView.setText(mLevel.getGrade());
					mLevelTitleView.setText(mLevel.getName());
					updateUserLevelInfo();
				}

			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	private void getGradeInfo() {
		HttpGetAllLevel http = new HttpGetAllLevel(mContext);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String t) {
				// 解析
				Type type = new TypeToken<List<GradeLevel>>() {
				}.getType();
				// Replaces the grade list on every success, then tries to render; if the user
				// level has not arrived yet, nothing is drawn.
				mLevels = new Gson().fromJson(t.trim(), type);
				updateUserLevelInfo();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	private void updateUserLevelInfo() {
		// Runs after either request succeeds and draws only when both fields are set. For example,
		// if the grade list arrives first, mLevel is still null and this returns; the user-level
		// callback then calls it again and the panel is drawn.
		if (mLevels != null && mLevel != null) {

			String nextlevel = mLevel.getNextGrade(mLevels);
			// When getNextGrade yields null, the whole progress panel is hidden instead of showing
			// empty values.
			if (nextlevel == null) {
				mUserLevelStatusLayout.setVisibility(View.GONE);
			} else {
				mUserLevelStatusLayout.setVisibility(View.VISIBLE);
				mNextLevelView.setText(mLevel.getNextGrade(mLevels));

				// The bar's maximum is the level's max score and its position is the user's score.
				// For example, a score of 120 against a max of 300 fills 40% of the bar and shows
				// the text "120/300".
				mProgress.setMax(mLevel.getMaxScore());
				mProgress.setProgress(mLevel.getUserScore());
				mLevelProgress.setText(new StringBuilder().append(String.valueOf(mLevel.getUserScore()))
						.append("/").append(String.valueOf(mLevel.getMaxScore())).toString());
			}

		}

	}

}
