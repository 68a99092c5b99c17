/*
 * Help row that inflates its layout into itself, reads a number and a caption from XML attributes
 * in the constructor, and writes them into its two text views once inflation finishes.
 */
package cn.com.veltavia.flow.settting.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

/**
 * Help row with its number and caption (XML attributes serial and helpItem). The row itself takes
 * the clicks.
 */
public class HelpingItemView extends LinearLayout {
	private String serial;
	private String item;

	public HelpingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_helping_item, this, true);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HelpingItemView);
		// Either attribute may be absent; it is then null and its text view shows nothing.
		serial = array.getString(R.styleable.HelpingItemView_serial);
		item = array.getString(R.styleable.HelpingItemView_helpItem);
		array.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((TextView) findViewById(R.id.serial)).setText(serial);
		((TextView) findViewById(R.id.text)).setText(item);
	}
}
