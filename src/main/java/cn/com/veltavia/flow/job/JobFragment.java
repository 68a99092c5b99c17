/*
 * Job tab that pages between an app list (page 0) and an advert page (page 1) in a ViewPager, with
 * two TabButtons marking the selected page. The selected page index is static, so it outlives the
 * fragment's view and any instance. onResume uses it to reselect the page and button state. A
 * stored app sub-index is passed to AppFragment when the download page is restored. onViewCreated
 * must bind the views and the pager before onResume touches them.
 */
package cn.com.veltavia.flow.job;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.FragmentStack;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class JobFragment extends Fragment {
	private TabButton mDownload, mActivity;
	private ViewPager mPager;
	private ArrayList<Fragment> list;
	/**
	 * Kept in a field, so a recreated view reuses this instance for as long as the fragment object
	 * lives.
	 */
	AdvertFragment adfrg;
	public static final int INDEX_DOWNLOAD = 0;
	public static final int INDEX_GUANGGAO = 1;
	public static final String fragmentStackName = "job";
	/**
	 * Static, so setCurrentFragmentIndex can choose the page even before a JobFragment is resumed.
	 */
	private static int mCurrentFragmentIndex = INDEX_DOWNLOAD;
	private Context mContext;

	private TextView titleTextView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	/**
	 * Sub-index given to AppFragment only when the download page is restored on resume.
	 */
	private static int currentAppIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static void setCurrentFragmentIndex(int currFrIdx) {
		mCurrentFragmentIndex = currFrIdx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each view creation adds one FragmentStack entry under the name "job" to the main
		// activity's stack.
		MainTabActivity.fragmentStack.add(new FragmentStack(
				getFragmentManager(), fragmentStackName));
		return inflater.inflate(R.layout.fragment_job, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JobFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageEnd("JobFragment");
		// Defaults to the download tab first; an index other than 0 or 1 keeps that state and
		// leaves the pager where it is.
		mDownload.setStatus(1);
		mActivity.setStatus(0);
		// Set on each resume, replacing the previous listener.
		mPager.setOnPageChangeListener(new MyPageChangeListener());
		Log.d("fragment", "jobfragment resume curidx=" + mCurrentFragmentIndex);
		switch (mCurrentFragmentIndex) {
		case INDEX_DOWNLOAD:
			mDownload.setStatus(1);
			mActivity.setStatus(0);
			AppFragment.setCurrentFragmentIndex(currentAppIndex);
			mPager.setCurrentItem(INDEX_DOWNLOAD);
			break;
		case INDEX_GUANGGAO:
			mDownload.setStatus(0);
			mActivity.setStatus(1);
			mPager.setCurrentItem(INDEX_GUANGGAO);
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);

		leftImageView.setVisibility(View.INVISIBLE);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(getResources().getString(
				R.string.fragment_job_head));

		mDownload = (TabButton) view.findViewById(R.id.download);
		mActivity = (TabButton) view.findViewById(R.id.activity);
		mDownload.setOnClickListener(new txListener(INDEX_DOWNLOAD));
		mActivity.setOnClickListener(new txListener(INDEX_GUANGGAO));
		mPager = (ViewPager) view.findViewById(R.id.vPager);

		list = new ArrayList<Fragment>();

		// Insertion order must match the INDEX constants, because the pager position is used as
		// the index.
		list.add(new AppFragment());
		if (adfrg == null) {
			adfrg = AdvertFragment.newInstance();
		}
		list.add(adfrg);

		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		JobFragmentPagerAdapter mPagerAdapter = new JobFragmentPagerAdapter(
				getChildFragmentManager(), list);
		mPager.setAdapter(mPagerAdapter);
	}

	public static void setAppFragmentIndex(int appIdx) {
		currentAppIndex = appIdx;
	}

	private class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			// Any index other than INDEX_DOWNLOAD counts as the advert page. The button states are
			// then updated by onPageSelected, which fires when the pager moves.
			if (index == INDEX_DOWNLOAD) {
				mCurrentFragmentIndex = INDEX_DOWNLOAD;
			} else {
				mCurrentFragmentIndex = INDEX_GUANGGAO;
			}
			mPager.setCurrentItem(index);
		}
	};

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			// Taps and swipes both end here: status 1 marks the selected button and 0 the other,
			// and the recorded index lets onResume restore the page.
			switch (position) {
			case INDEX_DOWNLOAD:

				mDownload.setStatus(1);
				mActivity.setStatus(0);
				mCurrentFragmentIndex = INDEX_DOWNLOAD;
				break;
			case INDEX_GUANGGAO:

				mDownload.setStatus(0);
				mActivity.setStatus(1);
				mCurrentFragmentIndex = INDEX_GUANGGAO;
				break;
			}
		}

	}
}
