/*
 * Holds one text value and shows it either read-only in a TextView or editable in an EditText,
 * with one of them visible at a time. data is the committed value: setData writes it to both
 * views, and switching to show copies the EditText's text back into data. getData therefore
 * returns typed text only after a switch to STATUS_SHOW.
 */
package cn.com.veltavia.flow.settting.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

public class EditShowSwitchView extends RelativeLayout {
	
	public static final int STATUS_SHOW=0;
	public static final int STATUS_EDIT=1;
	
	private TextView mShow;
	private EditText mEdit;
	
	private int status=STATUS_SHOW;
	private String data;
	
	public EditShowSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_edit_show_switch_view, this,true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mShow=(TextView) findViewById(R.id.show);
		mEdit=(EditText)findViewById(R.id.edit);
		
	}
	
	public String getData(){
		return data;
	}
	
	public void setData(String data){
		this.data=data;
		mEdit.setText(data);
		mShow.setText(data);
	}
	
	public void setStatus(int status){
		this.status=status;
		updateByStatus();
	}
	
	public void swtichStatus(){
		// SHOW becomes EDIT, and any other value becomes SHOW.
		this.status=(STATUS_SHOW==status)?STATUS_EDIT:STATUS_SHOW;
		updateByStatus();
	}
	
	private void updateByStatus(){
		// A status other than the two constants leaves visibility and data untouched.
		switch (status) {
		case STATUS_SHOW:
			mEdit.setVisibility(GONE);
			mShow.setVisibility(VISIBLE);
			data=mEdit.getText().toString();
			mShow.setText(data);
			break;
		case STATUS_EDIT:
			mShow.setVisibility(GONE);
			mEdit.setVisibility(VISIBLE);
			break;
		}
	}
	
	public void getFocus(){
		if(STATUS_EDIT ==status){
			mEdit.requestFocus();
		}
	}
	
	
}
