/*
 * Two-state tab built from an inflated image-and-text layout. The constructor reads colours,
 * drawables, the start state and the caption from XML attributes. onFinishInflate then looks up
 * the child views and applies the start state. setStatus switches text colour, image and
 * background together, and it needs the child views, so it must not run before onFinishInflate.
 */
package cn.com.veltavia.flow.job;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

/**
 * Tab with an image and a text; each has an "on" and an "off" look (XML attributes of tabButton).
 */
public class TabButton extends LinearLayout {
	private int onTextColor, offTextColor;
	private Drawable onImage, offImage, onBg, offBg;
	private String text;
	private int status;
	private ImageView mImage;
	private TextView mText;

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.layout_tab_button, this, true);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.tabButton);
		// Unset colours fall back to white for on and gray for off. Unset drawables stay null,
		// which clears the image or background.
		onTextColor = array.getColor(R.styleable.tabButton_onTextColor, Color.WHITE);
		offTextColor = array.getColor(R.styleable.tabButton_offTextColor, Color.GRAY);
		onImage = array.getDrawable(R.styleable.tabButton_onImageDrawable);
		offImage = array.getDrawable(R.styleable.tabButton_offImageDrawable);
		onBg = array.getDrawable(R.styleable.tabButton_onbg);
		offBg = array.getDrawable(R.styleable.tabButton_offbg);
		// The boolean attribute becomes the 1/0 status that setStatus expects.
		status = array.getBoolean(R.styleable.tabButton_status, false) ? 1 : 0;
		text = array.getString(R.styleable.tabButton_textstring);
		// The typed array must be recycled once all values are read.
		array.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mImage = (ImageView) findViewById(R.id.img);
		mText = (TextView) findViewById(R.id.text);
		mText.setText(text);
		setStatus(status);
	}

	/** 1 selected, 0 not */
	public void setStatus(int status) {
		this.status = status;
		// Any value other than 1 gives the off look.
		boolean on = status == 1;
		mText.setTextColor(on ? onTextColor : offTextColor);
		mImage.setImageDrawable(on ? onImage : offImage);
		setBackgroundDrawable(on ? onBg : offBg);
	}
}
