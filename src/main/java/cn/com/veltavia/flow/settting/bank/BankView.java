/*
 * A panel that shows, adds, edits or deletes one bank account through four modes. NONE shows only
 * the add icon. ADD and EDIT show editable fields with a confirm button. SHOW shows read-only
 * fields with edit and delete buttons. Clicks move between modes, tell the owner each new mode
 * with the row index through CALLBACK, and send insert, update or delete requests. A successful
 * request calls onBankUpdate; a failed save returns the panel to the mode it came from.
 */
package cn.com.veltavia.flow.settting.bank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.settting.address.EditShowSwitchView;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bank.HttpDeleteAccount;
import cn.com.veltavia.http.bank.HttpInsertAcount;
import cn.com.veltavia.http.bank.HttpUpdateAccount;
import cn.com.veltavia.http.bean.BankAccount;

public class BankView extends RelativeLayout {

	public static final int STATUS_NONE = 0;
	public static final int STATUS_ADD = 1;
	public static final int STATUS_SHOW = 2;
	public static final int STATUS_EDIT = 3;

	private Context mContext;
	private ImageView mAddView;
	private TextView mAddressView;

	private EditShowSwitchView mRealName;
	private EditShowSwitchView mPhoneNumber;
	private EditShowSwitchView mBankNumber;

	private Button mEditBtn;
	private Button mDeleteBtn;

	/**
	 * Current mode, one of the STATUS_ constants; setStatus stores it and redraws the buttons and
	 * fields to match.
	 */
	private int status = STATUS_NONE;
	/**
	 * Row index set by the owner through setPos and echoed back in every onStatusChanged call.
	 */
	private int pos = 0;

	private BankAccount mAccount;

	public BankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_bank_view, this,
				true);

	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		mAddressView = (TextView) findViewById(R.id.address);
		mEditBtn = (Button) findViewById(R.id.edit_btn);
		mRealName = (EditShowSwitchView) findViewById(R.id.read_name);
		mPhoneNumber = (EditShowSwitchView) findViewById(R.id.phone_number);
		mBankNumber = (EditShowSwitchView) findViewById(R.id.bank_number);

		mAddView = (ImageView) findViewById(R.id.add);
		mDeleteBtn = (Button) findViewById(R.id.delete_btn);
		// The one button acts as edit or confirm depending on mode. SHOW goes to EDIT, EDIT
		// confirms with an update request, ADD confirms with an insert request, and NONE does
		// nothing. In each branch the owner hears of the new mode before the view changes.
		mEditBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row shown before its record has come back from the server has nothing to edit yet.
				if (status == STATUS_SHOW && mAccount != null) {
					mCallback.onStatusChanged(pos, STATUS_EDIT);
					setStatus(STATUS_EDIT);
				} else if (status == STATUS_EDIT) {
					status = STATUS_SHOW;
					mCallback.onStatusChanged(pos, STATUS_SHOW);
					setStatus(STATUS_SHOW);
					// postAccountEdit reads the current field values and mAccount's key, so it
					// depends on an account having been set.
					postAccountEdit();
				} else if (status == STATUS_ADD) {
					mCallback.onStatusChanged(pos, STATUS_SHOW);
					setStatus(STATUS_SHOW);
					postAccountAdd();
				}
			}
		});

		mDeleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete needs the account's key, so a panel with no account ignores the click.
				if (mAccount != null) {
					postAccountDelete();
				}
			}
		});

		mAddView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onStatusChanged(pos, STATUS_ADD);
				setStatus(STATUS_ADD);
			}
		});

	}

	public void setStatus(int stat) {
		status = stat;
		updateViewStatus();
	}

	private void updateViewStatus() {
		switch (status) {
		case STATUS_NONE:
			// INVISIBLE keeps a view's space in the layout, while GONE removes it, so the add icon
			// takes no room once the panel leaves NONE.
			mAddView.setVisibility(View.VISIBLE);
			mAddressView.setVisibility(View.INVISIBLE);
			mEditBtn.setVisibility(View.INVISIBLE);
			mDeleteBtn.setVisibility(View.INVISIBLE);
			break;

		case STATUS_ADD:
			mAddView.setVisibility(View.GONE);
			mAddressView.setVisibility(View.VISIBLE);
			mEditBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.INVISIBLE);
			mEditBtn.setText(R.string.confirm);

			mRealName.setStatus(EditShowSwitchView.STATUS_EDIT);
			mPhoneNumber.setStatus(EditShowSwitchView.STATUS_EDIT);
			mBankNumber.setStatus(EditShowSwitchView.STATUS_EDIT);

			break;
		case STATUS_SHOW:
			mAddView.setVisibility(View.GONE);
			mAddressView.setVisibility(View.VISIBLE);
			mEditBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(R.string.edit);

			mRealName.setStatus(EditShowSwitchView.STATUS_SHOW);
			mPhoneNumber.setStatus(EditShowSwitchView.STATUS_SHOW);
			mBankNumber.setStatus(EditShowSwitchView.STATUS_SHOW);

			break;
		case STATUS_EDIT:
			mAddView.setVisibility(View.GONE);
			mAddressView.setVisibility(View.VISIBLE);
			mEditBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.INVISIBLE);
			mEditBtn.setText(R.string.confirm);

			mRealName.setStatus(EditShowSwitchView.STATUS_EDIT);
			mPhoneNumber.setStatus(EditShowSwitchView.STATUS_EDIT);
			mBankNumber.setStatus(EditShowSwitchView.STATUS_EDIT);
			break;

		// An unknown value leaves every view as it was, though status still holds it.
		default:
			break;
		}
	}

	public void setAccount(BankAccount acd) {
		mAccount = acd;
		updateViewData();
	}

	private void updateViewData() {
		if (mAccount == null) {
			mRealName.setData(null);
			mPhoneNumber.setData(null);
			mBankNumber.setData(null);
		} else {
			mRealName.setData(mAccount.getRealName());
			mPhoneNumber.setData(mAccount.getPhoneNum());
			mBankNumber.setData(mAccount.getBankAccount());
		}
		// Focus goes to the name field only in EDIT or ADD, so setStatus must come before
		// setAccount for a form to get focus.
		if (STATUS_EDIT == status || STATUS_ADD == status) {
			mRealName.getFocus();
		}
	}

	private void postAccountDelete() {
		HttpDeleteAccount http = new HttpDeleteAccount(mContext,
				mAccount.getPkBank());
		// A failed delete is dropped and the panel stays as it is; on success, what follows is
		// left to the owner's onBankUpdate.
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				mCallback.onBankUpdate();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});
	}

	private void postAccountEdit() {
		HttpUpdateAccount http = new HttpUpdateAccount(mContext,
				mAccount.getPkBank(), mRealName.getData(),
				mPhoneNumber.getData(), mBankNumber.getData());
		http.doPost(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				mCallback.onBankUpdate();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// Not stored: the row goes back to editing, with what was typed.
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				mCallback.onStatusChanged(pos, STATUS_EDIT);
				setStatus(STATUS_EDIT);
			}
		});
	}

	private void postAccountAdd() {
		// An insert sends only the three field values, with no account key.
		HttpInsertAcount http = new HttpInsertAcount(mContext,
				mRealName.getData(), mPhoneNumber.getData(),
				mBankNumber.getData());
		http.doPost(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				mCallback.onBankUpdate();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// Not stored: the row goes back to the form, with what was typed.
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				// The owner hears of the return to ADD first, the same order the button handlers
				// use.
				mCallback.onStatusChanged(pos, STATUS_ADD);
				setStatus(STATUS_ADD);
			}
		});
	}

	public interface CALLBACK {

		void onBankUpdate();

		void onStatusChanged(int pos, int status);
	}

	/**
	 * A no-op default, so the panel works before setCallback; setCallback ignores null, so
	 * mCallback is never null.
	 */
	private class EmptryCallback implements CALLBACK {

		public void onBankUpdate() {

		}

		public void onStatusChanged(int pos, int status) {

		}

	}

	private CALLBACK mCallback = new EmptryCallback();

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setCallback(CALLBACK callback) {
		if (callback != null) {
			mCallback = callback;
		}
	}

}
