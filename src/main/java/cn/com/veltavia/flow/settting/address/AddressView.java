/*
 * Shows one address row in a list and moves it through its life cycle: an add image, then input
 * fields, then a read-only view with edit and delete buttons. The four STATUS values decide which
 * controls are visible and put every EditShowSwitchView field into show or edit mode. A button
 * press first reports the new status to the CALLBACK along with pos, then switches this view, then
 * posts the change to the server. The HTTP results call onAddressUpdate on success, or put the row
 * back into input mode on failure.
 */
package cn.com.veltavia.flow.settting.address;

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
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.address.HttpDeleteAddress;
import cn.com.veltavia.http.address.HttpInsertNewAddress;
import cn.com.veltavia.http.address.HttpUpdateAddress;
import cn.com.veltavia.http.bean.Address;

public class AddressView extends RelativeLayout {
	private Context mContext;
	
	/**
	 * Row states: NONE shows only the add image. ADD and EDIT show editable fields with a confirm
	 * button and no delete. SHOW shows read-only fields with edit and delete.
	 */
	public static final int STATUS_NONE=0;
	public static final int STATUS_ADD=1;
	public static final int STATUS_SHOW=2;
	public static final int STATUS_EDIT=3;
	
	
	private TextView mAddressView;
	
	private EditShowSwitchView mRealName;
	private EditShowSwitchView mPhoneNumber;
	private EditShowSwitchView mMailAddress;
	private EditShowSwitchView mMailCode;
	
	private ImageView mAddView;
	private Button mEditBtn;
	private Button mDeleteBtn;
	private int status=STATUS_NONE;
	
	/**
	 * Starts as a no-op callback, so the listeners never need a null check; setCallback keeps it
	 * that way by ignoring null.
	 */
	private CALLBACK mCallback=new EmptryCallback();
	
	/**
	 * The address being shown. It is null for the add row, so edit and delete are refused until
	 * one is set.
	 */
	private Address mAddress;
	
	/**
	 * Row index sent back with every onStatusChanged call, so the owner can tell which row
	 * changed.
	 */
	private int pos=0;
	
	/**
	 * Lets the owner keep each row's state when views are reused (onStatusChanged) and reload the
	 * list after a server change (onAddressUpdate).
	 */
	public interface CALLBACK{
		// 注意，是在pressed的时候调用的
		public void onStatusChanged(int pos,int status);
		public void onAddressUpdate();
	}
	private class EmptryCallback implements CALLBACK{
		@Override
		public void onStatusChanged(int pos,int status) {
		}
		@Override
		public void onAddressUpdate() {
		}
	}
	
	
	public AddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The children are attached to this layout but looked up only in onFinishInflate, so the
		// view is meant to be built from XML; calling setStatus or setAddress before that would
		// hit null fields.
		LayoutInflater.from(context).inflate(R.layout.layout_address_view, this,true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mAddressView=(TextView) findViewById(R.id.address);
		mEditBtn =(Button) findViewById(R.id.edit_btn);
		mRealName=(EditShowSwitchView) findViewById(R.id.read_name);
		mPhoneNumber=(EditShowSwitchView) findViewById(R.id.phone_number);
		mMailAddress=(EditShowSwitchView) findViewById(R.id.mail_address);
		mMailCode=(EditShowSwitchView) findViewById(R.id.mail_code);
		mAddView=(ImageView) findViewById(R.id.add);
		mDeleteBtn=(Button) findViewById(R.id.delete_btn);
		
		mEditBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row shown before its address has come back from the server has nothing to edit yet.
				if(status==STATUS_SHOW && mAddress!=null){
					mCallback.onStatusChanged(pos,STATUS_EDIT);
					setStatus(STATUS_EDIT);
				}else if(status==STATUS_EDIT){
					status=STATUS_SHOW;
					mCallback.onStatusChanged(pos,STATUS_SHOW);
					// Switching the fields to show copies each EditText's text into its data.
					// postAddressEdit reads getData, so posting before this step would send the
					// old values.
					setStatus(STATUS_SHOW);
					//保存数据
					postAddressEdit();
				}else if(status==STATUS_ADD){
					mCallback.onStatusChanged(pos,STATUS_SHOW);
					setStatus(STATUS_SHOW);
					// Same order as the edit case: setStatus commits the typed text before
					// postAddressAdd reads it.
					postAddressAdd();
				}
			}
		});
		
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The add row has no address, and so no key to delete.
				if(mAddress!=null){
					postAddressDelete();
				}
			}
		});
		
		mAddView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallback.onStatusChanged(pos,STATUS_ADD);
				setStatus(STATUS_ADD);
			}
		});
	}
	
	public void setStatus(int status){
		this.status=status;
		updateViewStatus();
	}
	
	private  void updateViewStatus(){
		switch (status) {
		case STATUS_NONE:
			mAddView.setVisibility(VISIBLE);
			mAddressView.setVisibility(INVISIBLE);
			mEditBtn.setVisibility(INVISIBLE);
			mDeleteBtn.setVisibility(INVISIBLE);
			break;
		case STATUS_ADD:
			mAddView.setVisibility(GONE);
			mAddressView.setVisibility(VISIBLE);
			mEditBtn.setVisibility(VISIBLE);
			mDeleteBtn.setVisibility(INVISIBLE);
			mEditBtn.setText(R.string.confirm);
			mRealName.setStatus(EditShowSwitchView.STATUS_EDIT);
			mPhoneNumber.setStatus(EditShowSwitchView.STATUS_EDIT);
			mMailAddress.setStatus(EditShowSwitchView.STATUS_EDIT);
			mMailCode.setStatus(EditShowSwitchView.STATUS_EDIT);
			break;
		case STATUS_SHOW:
			mAddView.setVisibility(GONE);
			mAddressView.setVisibility(VISIBLE);
			mEditBtn.setVisibility(VISIBLE);
			mDeleteBtn.setVisibility(VISIBLE);
			mEditBtn.setText(R.string.edit);
			mRealName.setStatus(EditShowSwitchView.STATUS_SHOW);
			mPhoneNumber.setStatus(EditShowSwitchView.STATUS_SHOW);
			mMailAddress.setStatus(EditShowSwitchView.STATUS_SHOW);
			mMailCode.setStatus(EditShowSwitchView.STATUS_SHOW);
			break;
		case STATUS_EDIT:
			mAddView.setVisibility(GONE);
			mAddressView.setVisibility(VISIBLE);
			mEditBtn.setVisibility(VISIBLE);
			mDeleteBtn.setVisibility(INVISIBLE);
			mEditBtn.setText(R.string.confirm);
			mRealName.setStatus(EditShowSwitchView.STATUS_EDIT);
			mPhoneNumber.setStatus(EditShowSwitchView.STATUS_EDIT);
			mMailAddress.setStatus(EditShowSwitchView.STATUS_EDIT);
			mMailCode.setStatus(EditShowSwitchView.STATUS_EDIT);
			break;
		
		}
	}
	
	public void setAddress(Address ads){
		this.mAddress=ads;
		updateViewData();
	}
	
	private void updateViewData(){
		if(mAddress==null){
			mRealName.setData(null);
			mPhoneNumber.setData(null);
			mMailAddress.setData(null);
			mMailCode.setData(null);
		}else{
			mRealName.setData(mAddress.getRealName());
			mPhoneNumber.setData(mAddress.getPhoneNumber());
			mMailAddress.setData(mAddress.getMaillAddress());
			mMailCode.setData(mAddress.getMailCode());
		}
		// Focus goes to the first field so typing can start at once; getFocus itself does nothing
		// unless that field is in edit mode.
		if(STATUS_EDIT ==status||STATUS_ADD==status){
			mRealName.getFocus();
		}
	}
	
	private void postAddressDelete(){
		HttpDeleteAddress http=new HttpDeleteAddress(mContext,mAddress.getPkAddress());
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				// Success only notifies the owner through onAddressUpdate; this view's own status
				// and data are left as they are.
				mCallback.onAddressUpdate();
			}
			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}
	
	private void postAddressEdit(){
		// The key comes from the shown address; the four values are the ones committed by
		// setStatus(STATUS_SHOW) just before this call.
		HttpUpdateAddress http=new HttpUpdateAddress(mContext,
				mAddress.getPkAddress(),
				mRealName.getData(),
				mPhoneNumber.getData(),
				mMailAddress.getData(),
				mMailCode.getData());
		http.doPost(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				mCallback.onAddressUpdate();
			}
			@Override
			public void onFailure(int errNo, String errMsg) {
				// not stored: back to editing, with what was typed
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				mCallback.onStatusChanged(pos,STATUS_EDIT);
				setStatus(STATUS_EDIT);
			}
		});
	}
	
	private void postAddressAdd(){
		// Unlike the edit request, no address key is passed, only the four entered values.
		HttpInsertNewAddress http=new HttpInsertNewAddress(mContext,
				mRealName.getData(),
				mPhoneNumber.getData(),
				mMailAddress.getData(),
				mMailCode.getData());
		http.doPost(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				mCallback.onAddressUpdate();
			}
			@Override
			public void onFailure(int errNo, String errMsg) {
				// back to input: a shown row without its address has nothing to edit or delete
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				mCallback.onStatusChanged(pos,STATUS_ADD);
				setStatus(STATUS_ADD);
			}
		});
	}
	public void setPos(int pos){
		this.pos=pos;
	}
	public void setCallback(CALLBACK callback){
		if(callback!=null){
			mCallback=callback;
		}
	}
	
}
