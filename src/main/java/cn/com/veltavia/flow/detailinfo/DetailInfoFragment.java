/*
 * Displays a title and a block of server-provided text for one of eight content kinds, chosen by
 * an int stored in the fragment arguments. newInstance stores the kind and onCreateView reads it
 * back. onViewCreated binds the title bar, text view and loading image. Each time the fragment
 * resumes, onResume sets the title and starts a fetch through getRuleInfo, which spins the loading
 * image, asks HttpGetInfo for that kind, parses the JSON reply into a RuleResult and shows its
 * text.
 */
package cn.com.veltavia.flow.detailinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.RuleResult;
import cn.com.veltavia.http.info.HttpGetInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Shows rule or help text for one of the TYPE_ constants
 * 
 */
public class DetailInfoFragment extends Fragment {

	/**
	 * Argument key under which newInstance stores the kind and onCreateView reads it back.
	 */
	private static final String KEY_TYPE = "key_type";
	/**
	 * These kind values are also passed unchanged to HttpGetInfo by getRuleInfo, so renumbering
	 * one changes what the request asks for.
	 */
	public static final int TYPE_LOTTERY_RULE = 0;
	public static final int TYPE_TURNTABLE_RULE = 1;
	public static final int TYPE_HELP_PRODUCR_INTRODUCE = 2;
	public static final int TYPE_HELP_WELVONIX_USE = 3;
	public static final int TYPE_HELP_LIUBI_EARN = 4;
	public static final int TYPE_HELP_EXCHANGE = 5;
	public static final int TYPE_HELP_OTHER_FUN = 6;
	public static final int TYPE_HELP_PROBLEM = 7;
	/**
	 * Placeholder only; onCreateView overwrites it from the arguments before onResume switches on
	 * it.
	 */
	private int type = TYPE_LOTTERY_RULE;
	private ImageView leftImageView;
	private TextView titleTextView;
	private Context mContext;
	private ImageView mLoading;
	private FragmentManager mfManager;
	private ImageView rightImageView;
	private TextView mRuleContent;

	// creates an instance for one of the TYPE_ constants
	public static DetailInfoFragment newInstance(int type) {
		DetailInfoFragment mFrag = new DetailInfoFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		mFrag.setArguments(args);
		return mFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to the lottery rule when the key is absent; getArguments() returns null
		// unless arguments were set, so the fragment must be built through newInstance.
		type = getArguments().getInt(KEY_TYPE, TYPE_LOTTERY_RULE);
		// Inflated without a parent; the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_detail_info, null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onViewCreated, so titleTextView and mLoading are bound here, and the
		// content is fetched again on every resume.
		updateTitle();
		updateData();
	}

	private void updateData() {
		// An unknown kind makes no request, leaving the text as the layout defines it.
		switch (type) {
		case TYPE_LOTTERY_RULE:
			// load lottery rules
			getLotteryRule();
			break;
		case TYPE_TURNTABLE_RULE:
			// load turntable rules
			getTurntableRule();
			break;
		case TYPE_HELP_PRODUCR_INTRODUCE:
			getIntroduce();
			break;
		case TYPE_HELP_WELVONIX_USE:
			getWelvonixUse();
			break;
		case TYPE_HELP_LIUBI_EARN:
			getHowEarn();
			break;
		case TYPE_HELP_EXCHANGE:
			getHowExchange();
			break;
		case TYPE_HELP_OTHER_FUN:
			getOtherFun();
			break;
		case TYPE_HELP_PROBLEM:
			getProblem();
			break;
		default:
			break;
		}
	}

	private void updateTitle() {
		// Both rule kinds share one title string; the help kinds each have their own.
		switch (type) {
		case TYPE_LOTTERY_RULE:
			// load lottery rules
			titleTextView.setText(R.string.detail_info_rule);
			break;
		case TYPE_TURNTABLE_RULE:
			// load turntable rules
			titleTextView.setText(R.string.detail_info_rule);
			break;
		case TYPE_HELP_PRODUCR_INTRODUCE:
			titleTextView.setText(R.string.detail_info_produce_introduce);
			break;
		case TYPE_HELP_WELVONIX_USE:
			titleTextView.setText(R.string.detail_info_welvonix_use);
			break;
		case TYPE_HELP_LIUBI_EARN:
			titleTextView.setText(R.string.detail_info_liubi_earn);
			break;
		case TYPE_HELP_EXCHANGE:
			titleTextView.setText(R.string.detail_info_exchange);
			break;
		case TYPE_HELP_OTHER_FUN:
			titleTextView.setText(R.string.detail_info_other_fun);
			break;
		case TYPE_HELP_PROBLEM:
			titleTextView.setText(R.string.detail_info_problem);
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		mRuleContent = (TextView) view.findViewById(R.id.rules_content);
		// Kept so the back button can pop the back stack entry that showed this fragment.
		mfManager = this.getFragmentManager();
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mfManager.popBackStack();
			}
		});
		mLoading = (ImageView) view.findViewById(R.id.loading);
		// An empty listener makes the root view clickable, so taps on its background are consumed
		// here rather than reaching views underneath.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Each of these wrappers only forwards its kind constant to getRuleInfo.
	 */
	private void getLotteryRule() {
		getRuleInfo(TYPE_LOTTERY_RULE);
	}

	private void getTurntableRule() {
		getRuleInfo(TYPE_TURNTABLE_RULE);
	}

	private void getIntroduce() {
		getRuleInfo(TYPE_HELP_PRODUCR_INTRODUCE);
	}

	private void getWelvonixUse() {
		getRuleInfo(TYPE_HELP_WELVONIX_USE);
	}

	private void getHowEarn() {
		getRuleInfo(TYPE_HELP_LIUBI_EARN);
	}

	private void getHowExchange() {
		getRuleInfo(TYPE_HELP_EXCHANGE);
	}

	private void getOtherFun() {
		getRuleInfo(TYPE_HELP_OTHER_FUN);
	}

	private void getProblem() {
		getRuleInfo(TYPE_HELP_PROBLEM);
	}

	/**
	 * The parameter shadows the field, so the request uses the value passed in.
	 */
	private void getRuleInfo(int type) {
		mLoading.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.loading_rotate);
		// If the animation cannot be loaded, the loading image is still shown, just without
		// rotating.
		if (operatingAnim != null) {
			operatingAnim.setInterpolator(new LinearInterpolator());
			mLoading.startAnimation(operatingAnim);
		}
		HttpGetInfo http = new HttpGetInfo(mContext, type);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<RuleResult>() {
				}.getType();
				// Surrounding whitespace is trimmed before parsing; a null result leaves the
				// existing text unchanged.
				RuleResult info = new Gson().fromJson(t.trim(), type);
				if (info != null) {
					// Turns literal backslash-r and backslash-n sequences in the rule into real
					// line breaks, so "a\\nb" is shown as two lines.
					mRuleContent.setText(info.getRule().replace("\\r", "\r")
							.replace("\\n", "\n"));
				}
				// Stops the spinner only if it is still visible.
				if (mLoading.getVisibility() != View.GONE) {
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
			}

			// On failure the loading image stops, and the previous text stays shown.
			@Override
			public void onFailure(int errNo, String errMsg) {
				mLoading.clearAnimation();
				mLoading.setVisibility(View.GONE);
			}
		});
	}
}
