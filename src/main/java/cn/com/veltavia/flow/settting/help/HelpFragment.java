/*
 * Shows a help menu whose title bar has only a back arrow, shows the locally saved phone number,
 * and opens a help page when an item is tapped. A tapped item becomes a DetailInfoFragment of the
 * matching help type. That fragment is pushed onto the stack MainTabActivity finds by the stack
 * name given to newInstance, then added over this fragment and put on the back stack. The back
 * arrow pops the back stack. The stack name travels through the argument Bundle and is read back
 * in onCreateView, before any click can use it.
 */
package cn.com.veltavia.flow.settting.help;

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

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.detailinfo.DetailInfoFragment;
import cn.com.veltavia.localdata.LocalPreference;

public class HelpFragment extends Fragment {

	/**
	 * newInstance stores the stack name in the arguments Bundle under this key, and onCreateView
	 * reads it back with the same key.
	 */
	private static final String KEY_STACK_NAME = "stack_name";
	private String stackName;

	private Context mContext;
	private FragmentManager mfManager;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView titleTextView;
	private TextView mAccountId;
	private HelpingItemView mIntroduce;
	private HelpingItemView mWelvonixUse;
	private HelpingItemView mEarn;
	private HelpingItemView mExchange;
	private HelpingItemView mOtherFun;
	private HelpingItemView mProblem;

	/**
	 * Only stackname goes into the arguments; the context parameter is not kept. Arguments are
	 * restored when the system recreates the fragment, unlike plain fields.
	 */
	public static HelpFragment newInstance(Context context, String stackname) {
		HelpFragment mFrag = new HelpFragment();

		Bundle args = new Bundle();
		args.putString(KEY_STACK_NAME, stackname);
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
		Bundle bundle = getArguments();
		// Every item click later passes this name to transFragment to pick the stack.
		stackName = bundle.getString(KEY_STACK_NAME);
		return inflater.inflate(R.layout.fragment_helping, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume, so coming back from a help page shows the number as currently
		// stored.
		mAccountId.setText(LocalPreference.getPhoneNumber(mContext));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shared by the back arrow and transFragment, so both act on the manager that holds this
		// fragment.
		mfManager = getFragmentManager();
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(getResources().getString(
				R.string.fragment_help_head));
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mfManager.popBackStack();
			}
		});

		mAccountId = (TextView) view.findViewById(R.id.account_id);
		mIntroduce = (HelpingItemView) view
				.findViewById(R.id.product_introduce);
		mWelvonixUse = (HelpingItemView) view.findViewById(R.id.welvonix_use);
		mEarn = (HelpingItemView) view.findViewById(R.id.liubi_earn);
		mExchange = (HelpingItemView) view.findViewById(R.id.exchange);
		mOtherFun = (HelpingItemView) view.findViewById(R.id.other_function);
		mProblem = (HelpingItemView) view.findViewById(R.id.problem);

		// One listener serves all six items and tells them apart by the clicked view's id.
		MyClickListener mListener = new MyClickListener();
		mIntroduce.setOnClickListener(mListener);
		mEarn.setOnClickListener(mListener);
		mWelvonixUse.setOnClickListener(mListener);
		mExchange.setOnClickListener(mListener);
		mOtherFun.setOnClickListener(mListener);
		mProblem.setOnClickListener(mListener);

		// The root view's id matches no case, so taps on empty space are consumed with no action
		// instead of reaching the fragment beneath.
		view.setOnClickListener(mListener);
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids with no case, such as the root view's, leave the switch without doing anything.
			switch (v.getId()) {

			case R.id.product_introduce:
				DetailInfoFragment tbFrag = DetailInfoFragment.newInstance(DetailInfoFragment.TYPE_HELP_PRODUCR_INTRODUCE);
				transFragment(tbFrag, mfManager, stackName);
				break;

			case R.id.welvonix_use:
				tbFrag = DetailInfoFragment.newInstance(DetailInfoFragment.TYPE_HELP_WELVONIX_USE);
				transFragment(tbFrag, mfManager, stackName);
				break;

			case R.id.liubi_earn:
				tbFrag = DetailInfoFragment.newInstance(DetailInfoFragment.TYPE_HELP_LIUBI_EARN);
				transFragment(tbFrag, mfManager, stackName);
				break;
			case R.id.exchange:
				tbFrag = DetailInfoFragment.newInstance(DetailInfoFragment.TYPE_HELP_EXCHANGE);
				transFragment(tbFrag, mfManager, stackName);
				break;
			case R.id.other_function:
				tbFrag = DetailInfoFragment.newInstance(DetailInfoFragment.TYPE_HELP_OTHER_FUN);
				transFragment(tbFrag, mfManager, stackName);
				break;
			case R.id.problem:
				tbFrag = DetailInfoFragment.newInstance(DetailInfoFragment.TYPE_HELP_PROBLEM);
				transFragment(tbFrag, mfManager, stackName);
				break;
			}
		}

		/**
		 * Begins a transaction and records the new fragment with the stack named by taskname. It
		 * then adds the fragment on the back stack and commits, so the back arrow's popBackStack
		 * removes it again.
		 */
		private void transFragment(Fragment frag, FragmentManager manager,
				String taskname) {
			FragmentTransaction tr = manager.beginTransaction();
			MainTabActivity.getFragmentByName(taskname).pushFragment(frag);
			tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			// Adds rather than replaces: the help page goes into this fragment's own container on
			// top of it, and this fragment stays underneath.
			tr.add(getId(), frag);
			tr.addToBackStack(null);
			tr.commit();
		}
	}

}
