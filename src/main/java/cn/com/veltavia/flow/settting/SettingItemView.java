/*
 * Settings row that inflates its layout into itself. It reads an icon and a caption from XML
 * attributes in the constructor and puts them on the child views once inflation finishes.
 */
package cn.com.veltavia.flow.settting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

/**
 * Settings row with an icon and a caption (XML attributes headIcon and headDesc). The row itself
 * takes the clicks; its children are not clickable.
 */
public class SettingItemView extends LinearLayout {
	private Drawable icon;
	private String desc;

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this, true);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
		// Both attributes are optional; a missing one reads as null.
		icon = array.getDrawable(R.styleable.SettingItemView_headIcon);
		desc = array.getString(R.styleable.SettingItemView_headDesc);
		array.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Without an icon the layout's own image stays. The caption is always set, so a missing
		// one shows as empty text.
		if (icon != null) {
			((ImageView) findViewById(R.id.icon)).setImageDrawable(icon);
		}
		((TextView) findViewById(R.id.text)).setText(desc);
	}
}
