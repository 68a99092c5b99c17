/*
 * Pager adapter over a fixed list of ready-made fragments; FragmentPagerAdapter calls getItem only
 * for positions it holds no fragment for.
 */
package cn.com.veltavia.flow.job;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the earn tab, in list order.
 */
public class JobFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public JobFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
