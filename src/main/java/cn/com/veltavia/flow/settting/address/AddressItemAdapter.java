/*
 * Backs the editable address list by keeping its own copy of the addresses and drawing them as
 * AddressView rows, followed by one extra row for entering a new address. Each row is given its
 * position and this adapter as its callback. Rows report the position and status they switched to
 * through onStatusChanged, and the adapter keeps only that last pair to choose every row's status
 * on the next redraw. Address changes reported by a row are passed on to the registered CALLBACK,
 * which is a no-op until one is set.
 */
package cn.com.veltavia.flow.settting.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressItemAdapter extends BaseAdapter implements AddressView.CALLBACK {
	private Context mContext;
	private List<Address> mAddressList = new ArrayList<Address>();
	/**
	 * Together with status, the last pair a row reported; starts as row 0 with STATUS_NONE, so no
	 * row is in edit mode.
	 */
	private int pos = 0;
	private int status = AddressView.STATUS_NONE;
	/**
	 * A no-op default, so onAddressUpdate can call through before setCallback has run.
	 */
	private CALLBACK mCallback = new EmptryCallback();

	public AddressItemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// One more than the address count: with 2 addresses, positions 0 and 1 are addresses and
		// position 2 is the add row; with none, only the add row shows.
		return mAddressList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no Address behind it, so it yields null.
		return position >= mAddressList.size() ? null : mAddressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// The casts below require the root of list_item_address to be an AddressView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_address, null);
		}
		if (position >= mAddressList.size()) { // 最後一項為輸入狀態
			if (AddressView.STATUS_ADD == status) { // 输入
				((AddressView) convertView).setStatus(AddressView.STATUS_ADD);
			} else { // 非输入
				((AddressView) convertView).setStatus(AddressView.STATUS_NONE);
			}
			((AddressView) convertView).setAddress(null);
			((AddressView) convertView).setPos(position);
		} else {
			// Only the row last reported by onStatusChanged with STATUS_EDIT shows it. Every
			// other address row shows STATUS_SHOW.
			if (pos == position && AddressView.STATUS_EDIT == status) {
				((AddressView) convertView).setStatus(AddressView.STATUS_EDIT);
			} else {
				((AddressView) convertView).setStatus(AddressView.STATUS_SHOW);
			}
			((AddressView) convertView).setAddress(mAddressList.get(position));
			((AddressView) convertView).setPos(position);
		}
		((AddressView) convertView).setCallback(this);
		return convertView;
	}

	/**
	 * 地址更新
	 */
	@Override
	public void onAddressUpdate() {
		if (null != mCallback) {
			mCallback.onAddressUpdate();
		}
	}

	@Override
	public void onStatusChanged(int pos, int status) {
		this.pos = pos;
		// Only stored; a row picks up the new status the next time getView runs for it.
		this.status = status;
	}

	public void setData(List<Address> data) {
		mAddressList.clear();
		// The caller's list is copied into this adapter's own list, so later changes to the
		// caller's list don't reach the rows.
		mAddressList.addAll(data);
		notifyDataSetChanged();
	}

	public void setCallback(CALLBACK callback) {
		// A null argument is ignored and the previous callback stays.
		if (null != callback) {
			mCallback = callback;
		}
	}

	public interface CALLBACK {
		public void onAddressUpdate();
	}

	private class EmptryCallback implements CALLBACK {

		@Override
		public void onAddressUpdate() {

		}
	}
}
