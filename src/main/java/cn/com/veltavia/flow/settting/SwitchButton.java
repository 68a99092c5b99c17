/*
 * An ImageButton used as an on/off toggle: the enabled field holds the state, and updateView shows
 * imgOn or imgOff to match. The constructor reads the two drawables and the starting state from
 * XML attributes. onFinishInflate fills in default images and installs the click handler, which
 * flips the state, redraws and notifies mCallback. setOpened changes the state without notifying.
 */
package cn.com.veltavia.flow.settting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import cn.com.veltavia.flow.R;

public class SwitchButton extends ImageButton {
	private boolean enabled;
	private Drawable imgOn;
	private Drawable imgOff;

	/**
	 * The enabled attribute defaults to false. The TypedArray is recycled once the values have
	 * been read.
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		imgOn = array.getDrawable(R.styleable.SwitchButton_imgOn);
		imgOff = array.getDrawable(R.styleable.SwitchButton_imgOff);
		enabled = array.getBoolean(R.styleable.SwitchButton_enabled, false);
		array.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Falls back to the check_on and check_off drawables when the layout supplies no images.
		if (imgOn == null)
			imgOn = mContext.getResources().getDrawable(R.drawable.check_on);
		if (imgOff == null)
			imgOff = mContext.getResources().getDrawable(R.drawable.check_off);
		updateView();
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enabled = !enabled;
				updateView();
				mCallback.onSelectedChanged(getView(), enabled);

			}
		});

	}

	/**
	 * Does not call the listener, so restoring saved state does not trigger another save.
	 */
	public void setOpened(boolean isOpen) {
		enabled = isOpen;
		updateView();
	}

	private View getView() {
		return this;
	}

	private void updateView() {
		if (enabled) {
			setImageDrawable(imgOn);
		} else {
			setImageDrawable(imgOff);
		}
	}

	private class EmptyCallback implements OnSelectedChangedListener {

		@Override
		public void onSelectedChanged(View v, boolean selected) {
		}
	}

	public interface OnSelectedChangedListener {
		public void onSelectedChanged(View v, boolean selected);
	}

	/**
	 * The no-op default means a click never reaches a null callback. setOnSelectedChangedListener
	 * ignores null, so the callback stays non-null.
	 */
	private OnSelectedChangedListener mCallback = new EmptyCallback();

	public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
		if (listener != null) {
			this.mCallback = listener;
		}
	}

	private Context mContext;
}
