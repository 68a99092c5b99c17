/*
 * Binds a list of bank accounts to BankSelectItem rows and keeps one selected index, so at most
 * one row shows as chosen. Each row reports check changes back through CALLBACK; the adapter
 * updates selectItem, rebinds every row, and getSelectAccount returns the chosen account.
 */
package cn.com.veltavia.flow.settting.bank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.BankAccount;

import java.util.ArrayList;
import java.util.List;

public class BankSelectItemAdapter extends BaseAdapter implements
		BankSelectItem.CALLBACK {

	private Context mContext;

	private List<BankAccount> mBankList = new ArrayList<BankAccount>();

	/**
	 * Defaults to row 0, so the first account counts as chosen until another is picked.
	 */
	private int selectItem = 0;

	public BankSelectItemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mBankList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_bank_select, null);
		}
		((BankSelectItem) convertView).setAccount(position,
				mBankList.get(position));
		((BankSelectItem) convertView).setSelected(selectItem == position);
		((BankSelectItem) convertView).setCallback(this);
		return convertView;
	}

	@Override
	public void onSelectChanged(boolean select, int pos) {
		if (select) {
			selectItem = pos;
		} else {
			// Unchecking the chosen row falls back to row 0. For example, with selectItem 2,
			// unchecking row 2 makes row 0 the choice; unchecking any other row changes nothing.
			if (selectItem == pos) {
				selectItem = 0;
			}
		}
		this.notifyDataSetChanged();
	}

	public BankAccount getSelectAccount() {
		// An empty list gives null, since index 0 is not below size 0.
		return selectItem >= 0 && selectItem < mBankList.size() ? mBankList
				.get(selectItem) : null;
	}

	public void setData(List<BankAccount> accounts) {
		mBankList.clear();
		mBankList.addAll(accounts);
		// A selection past the end of a shorter list falls back to row 0.
		if (selectItem >= mBankList.size()) {
			selectItem = 0;
		}
		this.notifyDataSetChanged();
	}

}
