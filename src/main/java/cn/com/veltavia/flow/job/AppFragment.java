/*
 * Three-page pager for the earn tab. Indicator taps move the pager, and page changes store the
 * index and recolour the indicators. onResume jumps to the stored index, so a
 * setCurrentFragmentIndex call made while the fragment was away takes effect when it comes back.
 */
package cn.com.veltavia.flow.job;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

import java.util.ArrayList;

/**
 * The earn tab's app pages: hot apps, the offer-wall apps and the other walls, under three
 * indicator tabs. The page index is static, so it can be chosen before this fragment resumes.
 */
public class AppFragment extends Fragment {
	/**
	 * Shared by all instances and kept across view recreation: 0 is hot apps, 1 offer-wall apps, 2
	 * the other walls.
	 */
	private static int mCurrentFragmentIndex = 0;
	private ViewPager mPager;
	private TextView[] mIndicators;

	/**
	 * ViewPager clamps values outside 0 to 2, but showIndicator then highlights no indicator.
	 */
	public static void setCurrentFragmentIndex(int index) {
		mCurrentFragmentIndex = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_app, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Indicator i selects page i, so this order must match the fragment list below.
		mIndicators = new TextView[] { (TextView) view.findViewById(R.id.indicator_zuire),
				(TextView) view.findViewById(R.id.indicator_youmi), (TextView) view.findViewById(R.id.indicator_more) };
		for (int i = 0; i < mIndicators.length; i++) {
			// Copied into a final local so each listener keeps its own index.
			final int index = i;
			mIndicators[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
		}

		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new AppHotFragment());
		list.add(new AppAppFragment());
		list.add(new AppMoreFragment());
		mPager = (ViewPager) view.findViewById(R.id.fragment_app_viewpage);
		// A limit of size - 1 (2 here) keeps all three pages alive, so switching tabs never
		// rebuilds them.
		mPager.setOffscreenPageLimit(list.size() - 1);
		mPager.setAdapter(new JobFragmentPagerAdapter(getChildFragmentManager(), list));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Stored so onResume returns to the page the user last chose.
				mCurrentFragmentIndex = position;
				showIndicator(position);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// setCurrentItem fires onPageSelected only when the page changes, so the indicator is set
		// here as well.
		mPager.setCurrentItem(mCurrentFragmentIndex);
		showIndicator(mCurrentFragmentIndex);
	}

	private void showIndicator(int index) {
		for (int i = 0; i < mIndicators.length; i++) {
			mIndicators[i].setSelected(i == index);
			// The selected tab is orange (0xFFFF9F05), the others grey.
			mIndicators[i].setTextColor(i == index ? 0xFFFF9F05 : 0xFF888888);
		}
	}
}
