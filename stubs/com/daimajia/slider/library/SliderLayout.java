/*
 * Stand-in for the AndroidImageSlider library's SliderLayout (com.daimajia.slider:library): a
 * ViewPager over the added slides that moves to the next slide every few seconds once
 * startAutoCycle is called. The library's XML attributes, animations and indicator are not
 * supported.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {

	private static final long CYCLE_MS = 4000;

	private final List<BaseSliderView> slides = new ArrayList<BaseSliderView>();

	private final ViewPager pager;

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return slides.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = slides.get(position).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (slides.size() > 0) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size());
			}
			postDelayed(this, CYCLE_MS);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addSlider(BaseSliderView slider) {
		slides.add(slider);
		adapter.notifyDataSetChanged();
	}

	public void startAutoCycle() {
		removeCallbacks(cycle);
		postDelayed(cycle, CYCLE_MS);
	}

	public int getCurrentPosition() {
		return pager.getCurrentItem();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}
}
