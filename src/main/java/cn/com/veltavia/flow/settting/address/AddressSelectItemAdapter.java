/*
 * Keeps its own copy of the addresses and one selected index for the selection list. Each row gets
 * its address, whether it is the selected one, and this adapter as its callback. Row reports move
 * the index and redraw every row, and getSelectAddress turns the index into an Address, or null
 * when it is past the end.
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

public class AddressSelectItemAdapter extends BaseAdapter implements AddressSelectItem.CALLBACK {
	private Context mContext;
	private List<Address> mAddressList = new ArrayList<Address>();
	/**
	 * Starts at row 0, so the first address counts as selected as soon as any exist.
	 */
	private int selectItem = 0;

	public AddressSelectItemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAddressList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_address_select, null);
		}
		((AddressSelectItem) convertView).setAddress(position, mAddressList.get(position));
		((AddressSelectItem) convertView).setSelected(this.selectItem == position);
		((AddressSelectItem) convertView).setCallback(this);
		return convertView;
	}

	@Override
	public void onSelectChanged(boolean select, int pos) {
		// Selecting row 2 moves the selection there; unselecting row 2 while it is selected resets
		// it to row 0; unselecting any other row leaves it unchanged.
		if (select) {
			selectItem = pos;
		} else if (selectItem == pos) {
			selectItem = 0;
		}
		notifyDataSetChanged();
	}

	public Address getSelectAddress() {
		// Null only when the index is past the end, e.g. for an empty list.
		return (selectItem >= 0 && selectItem < mAddressList.size()) ? mAddressList.get(selectItem) : null;
	}

	public void setData(List<Address> addresslist) {
		mAddressList.clear();
		// selectItem is kept across reloads. If it was 3 and the new list holds 2 addresses,
		// it falls back to row 0.
		mAddressList.addAll(addresslist);
		if (selectItem >= mAddressList.size()) {
			selectItem = 0;
		}
		notifyDataSetChanged();
	}

}
