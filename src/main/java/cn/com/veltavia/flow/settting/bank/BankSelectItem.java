/*
 * Shows one bank account as a selectable list row: holder name, phone, card number and the row
 * index, beside a radio button. The owner binds data with setAccount and sets the check state with
 * setSelected. Clicks on the row or on the radio button update isSelected and report it, with the
 * bound index, to the registered CALLBACK.
 */
package cn.com.veltavia.flow.settting.bank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.BankAccount;

public class BankSelectItem extends LinearLayout {

	private Context mContext;
	private TextView mPosition;
	private RadioButton mSelection;

	private TextView mRealName;
	private TextView mPhoneNumber;
	private TextView mBankNumber;

	private BankAccount mAccount;

	private boolean isSelected = false;

	private int pos;

	public BankSelectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflating with attachToRoot true makes the layout's views children of this row, which is
		// what lets onFinishInflate find them by id.
		LayoutInflater.from(context).inflate(R.layout.layout_bank_select_item,
				this, true);

	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		mPosition = (TextView) findViewById(R.id.position);
		mSelection = (RadioButton) findViewById(R.id.selection);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the state and calling setChecked with a value that differs from the
				// button's current one also runs the checked listener below, so the callback hears
				// the new state from that listener as well.
				isSelected = !isSelected;
				mSelection.setChecked(isSelected);
				mCallback.onSelectChanged(isSelected, pos);
			}
		});

		mSelection
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSelected = isChecked;
						mCallback.onSelectChanged(isSelected, pos);
					}
				});

		mRealName = (TextView) findViewById(R.id.read_name);
		mPhoneNumber = (TextView) findViewById(R.id.phone_number);
		mBankNumber = (TextView) findViewById(R.id.bank_number);
	}

	/**
	 * Replaces View.setSelected; a changed value reaches the checked listener, so the owner's
	 * callback is told too.
	 */
	public void setSelected(boolean select) {
		isSelected = select;
		mSelection.setChecked(isSelected);
	}

	public boolean getSelected() {
		return isSelected;
	}

	public void setAccount(int pos, BankAccount account) {
		this.pos = pos;
		mAccount = account;
		mRealName.setText(mAccount.getRealName());
		mPhoneNumber.setText(mAccount.getPhoneNum());
		mBankNumber.setText(mAccount.getBankAccount());
		// The index is shown as given, so the first row shows 0.
		mPosition.setText(String.valueOf(this.pos));
	}

	public BankAccount getAccount() {
		return mAccount;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public interface CALLBACK {
		void onSelectChanged(boolean select, int pos);
	}

	private class EmptyCallback implements CALLBACK {

		public void onSelectChanged(boolean select, int pos) {

		}
	}

	/**
	 * Starts as a no-op so a click before setCallback never meets a null callback; setCallback
	 * ignores null for the same reason.
	 */
	private CALLBACK mCallback = new EmptyCallback();

	public void setCallback(CALLBACK callback) {
		if (callback != null) {
			mCallback = callback;
		}
	}

}
