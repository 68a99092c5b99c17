/*
 * A list row that shows one address as the label of a radio button, next to its position number,
 * and reports selection changes to a CALLBACK with that position. A tap on the row flips
 * isSelected and sets the button to match, and a change of the button's checked state also calls
 * onSelectChanged. setAddress fills the row and sets the position that those callbacks report, so
 * it must run before the row is shown. Child views are looked up in onFinishInflate, after the
 * row's own layout has been inflated.
 */
package cn.com.veltavia.flow.settting.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.Address;

/**
 * 地址选择子项
 */
public class AddressSelectItem extends LinearLayout {
	private Context mContext;
	private TextView mPosition;
	private Address mAddress;
	private RadioButton mSelection;
	/**
	 * Mirrors the radio button's checked state; the tap handler, the checked-change listener and
	 * setSelected all update it.
	 */
	private boolean isSelected = false;
	private int pos;
	/**
	 * A no-op default, so the listeners can call it before setCallback has run.
	 */
	private CALLBACK mCallback = new EmptyCallback();

	public AddressSelectItem(Context context) {
		super(context);
		mContext = context;
		// Attaching to this view puts the layout's children inside the row; onFinishInflate, which
		// runs when this view itself is inflated from XML, looks them up.
		LayoutInflater.from(context).inflate(R.layout.layout_address_select_item, this, true);
	}

	public AddressSelectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_address_select_item, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPosition = (TextView) findViewById(R.id.position);
		mSelection = (RadioButton) findViewById(R.id.selection);
		// 设置事件监听
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a reused row, the position reported is the one from the latest setAddress.
				isSelected = !isSelected;
				mSelection.setChecked(isSelected);
				mCallback.onSelectChanged(isSelected, pos);
			}
		});
		mSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected = isChecked;
				mCallback.onSelectChanged(isSelected, pos);
			}
		});
	}

	@Override
	public void setSelected(boolean select) {
		isSelected = select;
		mSelection.setChecked(isSelected);
	}

	public boolean getSelected() {
		return isSelected;
	}

	/**
	 * 设置内容
	 * 
	 * @param pos
	 * @param address
	 */
	public void setAddress(int pos, Address address) {
		this.pos = pos;
		mAddress = address;
		// address must not be null, since its description is read here.
		mSelection.setText(mAddress.getAddressDescription());
		// The position shown is zero-based: the first row shows 0.
		mPosition.setText(String.valueOf(this.pos));
	}

	public Address getAddress() {
		return mAddress;
	}
	public int getPos() {
		return pos;
	} 

	public void setPos(int pos) {
		this.pos = pos;
	}

	/**
	 * 状态改变回调
	 * 
	 * @param callback
	 */
	public void setCallback(CALLBACK callback) {
		// A null argument is ignored and the previous callback stays.
		if (null != callback) {
			mCallback = callback;
		}
	}

	public interface CALLBACK {
		public void onSelectChanged(boolean select, int pos);
	}

	private class EmptyCallback implements CALLBACK {

		@Override
		public void onSelectChanged(boolean select, int pos) {

		}

	}
}
