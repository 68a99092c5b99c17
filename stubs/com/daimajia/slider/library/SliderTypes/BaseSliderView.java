/*
 * Stand-in for the AndroidImageSlider library's BaseSliderView (com.daimajia.slider:library): one
 * slide with an image URL and a click listener; the image is loaded with the afinal FinalBitmap
 * stand-in.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

public abstract class BaseSliderView {

	protected final Context mContext;

	private String mUrl;

	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	/** A new view for this slide. */
	public abstract View getView();

	protected void bindEventAndShow(ImageView target) {
		target.setOnClickListener(v -> {
			if (mOnSliderClickListener != null) {
				mOnSliderClickListener.onSliderClick(BaseSliderView.this);
			}
		});
		FinalBitmap.create(mContext).display(target, mUrl);
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}
}
