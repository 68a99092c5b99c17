/*
 * Feeds a ListView with one BankView per account, plus a final add row. It remembers which row is
 * in which state, as the rows report through onStatusChanged, and applies that state again in
 * getView so a recycled view never keeps another row's state. Server-side changes reported by rows
 * are passed up to the owner as onUpdate.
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

public class BankItemAdapter extends BaseAdapter implements BankView.CALLBACK{
	private Context mContext;
	private List<BankAccount> mAccountList=new ArrayList<BankAccount>();
	/**
	 * Row index and state from the last onStatusChanged. Together they mark the one row in edit,
	 * or the add row in add mode.
	 */
	private int pos=0;
	private int status=BankView.STATUS_NONE;
	
	private CALLBACK mCallback=new EmptryCallback();
	
	public interface CALLBACK{
		public void onUpdate();
	}
	private class EmptryCallback implements CALLBACK{
		@Override
		public void onUpdate() {
		}
	}
	
	
	public BankItemAdapter(Context context){
		mContext=context;
	}

	@Override
	public int getCount() {
		// One extra row for adding: with 3 accounts, getCount is 4 and position 3 is the add row.
		return mAccountList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no account, so getItem returns null for it.
		return position>=mAccountList.size()?null:mAccountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// The inflated root is cast to BankView below, so list_item_bank must have a BankView
			// as its root.
			convertView =LayoutInflater.from(mContext).inflate(R.layout.list_item_bank, null);
		}
		// The add row shows in add mode only while status is STATUS_ADD. Otherwise it shows
		// STATUS_NONE with just the add image.
		if(position>=mAccountList.size()){
			if(BankView.STATUS_ADD==status){
				((BankView) convertView).setStatus(BankView.STATUS_ADD);
			}else{
				((BankView) convertView).setStatus(BankView.STATUS_NONE);
			}
			((BankView) convertView).setAccount(null);
			((BankView) convertView).setPos(position);
		}else{
			// Only the row last put into edit keeps edit mode; every other account row is redrawn
			// in show mode.
			if(pos==position && BankView.STATUS_EDIT==status){
				((BankView) convertView).setStatus(BankView.STATUS_EDIT);
			}else{
				((BankView) convertView).setStatus(BankView.STATUS_SHOW);
			}
			((BankView) convertView).setAccount(mAccountList.get(position));
			((BankView) convertView).setPos(position);
		}
		//必须每次都要调，因为list的特性，有可能会更新其他位置
		((BankView) convertView).setCallback(this);
	
		return convertView;
	}

	@Override
	public void onBankUpdate() {
		if(null!=mCallback)mCallback.onUpdate();
	}
	
	@Override
	public void onStatusChanged(int pos, int status) {
		this.pos=pos;
		this.status=status;
	}

	public void setData(List<BankAccount> data){
		mAccountList.clear();
		// The entries are copied into the adapter's own list, so the caller's list can change
		// later without affecting the rows.
		mAccountList.addAll(data);
		notifyDataSetChanged();
	}
	public void setCallback(CALLBACK callback){
		if(callback!=null)mCallback=callback;
	}
}
