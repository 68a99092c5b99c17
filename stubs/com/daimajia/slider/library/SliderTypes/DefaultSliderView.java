/*
 * Stand-in for the AndroidImageSlider library's DefaultSliderView (com.daimajia.slider:library):
 * a slide that is just its image, stretched to the slider.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView view = new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		bindEventAndShow(view);
		return view;
	}
}
