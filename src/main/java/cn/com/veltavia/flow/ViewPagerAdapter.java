/*
 * Four-page guide pager that inflates each page when the pager asks for it and removes it when the
 * pager drops it. Only the last page gets a click handler. That handler picks the next screen and
 * closes the guide.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.veltavia.localdata.LocalPreference;

/**
 * Guide pages. The button on the last page leads on to the app (login first when no phone number
 * is stored) and closes the guide.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private static final int[] PAGES = { R.layout.guide_flowaward_0, R.layout.guide_flowaward_1,
			R.layout.guide_flowaward_2, R.layout.guide_flowaward_3 };

	private Context mContext;

	public ViewPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key instantiateItem returns is the page view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false so that the single addView below is what puts the page in the
		// container.
		View page = LayoutInflater.from(mContext).inflate(PAGES[position], container, false);
		if (position == PAGES.length - 1) {
			page.findViewById(R.id.experience_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null stored phone number counts as not logged in, e.g. a fresh install
					// goes to LoginActivity.
					Class<?> next = LocalPreference.getPhoneNumber(mContext) == null ? LoginActivity.class
							: MainTabActivity.class;
					// mContext must be an Activity, because it is cast to one to finish the guide
					// after the next screen starts.
					mContext.startActivity(new Intent(mContext, next));
					((Activity) mContext).finish();
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
