/*
 * Lets the user enter and submit the phone number of the person who invited them, and locks the
 * input once an inviter is on record. Each resume first applies the locally saved invited flag,
 * then asks the server for the current inviter and updates the field from the reply. Submitting
 * sends the typed number, and the result status decides which dialog appears and whether the field
 * locks. Locking after a reply also saves the invited state through LocalPreference. The setting
 * flag allows only one submit request at a time.
 */
package cn.com.veltavia.flow.settting.invite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.dialog.PersonalCommonDialog;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.InviteResult;
import cn.com.veltavia.http.bean.Inviter;
import cn.com.veltavia.http.invite.HttpGetInviter;
import cn.com.veltavia.http.invite.HttpInviteSet;
import cn.com.veltavia.localdata.LocalPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class InviteFragment extends Fragment {

	private Context mContext;
	private FragmentManager mfManager;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView titleTextView;
	private EditText mPhone;
	private Button mSubmit;
	private PersonalCommonDialog mDialog;
	
	/**
	 * Set from LocalPreference on each resume, and set to true when the server reports an inviter.
	 */
	private boolean mInvited=false;
	/**
	 * True while a submit request is pending; both callbacks of that request clear it.
	 */
	private boolean setting=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_invite, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the invite state is checked against the server again each time
		// the screen returns.
		getInviteMan();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mfManager=getFragmentManager();
		// A single dialog instance is reused for every result message.
		mDialog=new PersonalCommonDialog(mContext);
		leftImageView=(ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView=(ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView=(TextView) view.findViewById(R.id.title_text_view);
		view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(getResources().getString(R.string.fragment_invite_head));
		leftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mfManager.popBackStack();
			}
		});

		mPhone=(EditText) view.findViewById(R.id.phone_number);
		mSubmit=(Button) view.findViewById(R.id.submit);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setInviteMan();
			}
		});
		
		// swallow clicks so they do not reach fragments underneath
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { }
		});
	}

	/**
	 * The local flag is applied first so the field locks at once without waiting for the network;
	 * the server reply in getInviter may then lock or unlock it.
	 */
	private void getInviteMan(){
		mInvited=LocalPreference.getInvitedStatus(mContext);
		if (mInvited){
			mPhone.setHint(R.string.already_invited);
			mPhone.setEnabled(false);
			mSubmit.setVisibility(View.INVISIBLE);
		}
		getInviter();
	}
	
	/**
	 * Parses the reply as Inviter. A non-empty trimmed inviter is saved as invited and shown in
	 * the locked field. An empty one makes the field editable with the submit button visible. A
	 * failed request changes nothing, so the state from the local flag stays.
	 */
	private void getInviter(){
		HttpGetInviter http=new HttpGetInviter(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<Inviter>(){}.getType();
		    	// Gson returns null for an empty reply, and then the field is left as it was.
		    	Inviter result = new Gson().fromJson(t.trim(), type);
		    	if(result!=null){
		    		String inviter=result.getInviter().trim();
		    		if(inviter.length()>0){
		    			mInvited=true;
		    			LocalPreference.setInvited(mContext);
		    			mPhone.setHint(R.string.already_invited);
		    			mPhone.setEnabled(false);
		    			mPhone.setText(inviter);
		    			mSubmit.setVisibility(View.INVISIBLE);
		    		}else{
		    			// An empty inviter undoes any lock applied earlier from the local flag.
		    			mPhone.setHint("请输入邀请人手机号");
		    			mPhone.setEnabled(true);
		    			mPhone.setText(null);
		    			mSubmit.setVisibility(View.VISIBLE);
		    		}
		    	}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				
			}
		});
	}
	
	/**
	 * A request starts only when none is pending, so taps made while waiting are ignored. The
	 * number is sent as typed, with no check here.
	 */
	private void setInviteMan(){
		if(!setting){
			setting=true;
			String phone=mPhone.getText().toString();
			HttpInviteSet http=new HttpInviteSet(mContext,phone);
			http.doGet(new HttpBase.OnFinishListener() {
				
				@Override
				public void onSucess(String t) {
					setting=false;
					Type type = new TypeToken<InviteResult>(){}.getType();
			    	InviteResult result = new Gson().fromJson(t.trim(), type);
			    	if(result!=null){
			    		// A status other than these three leaves the field, the button and the
			    		// saved flag unchanged.
			    		switch(result.getResultStatus()){
			    		case InviteResult.RESULT_SUCESS:
			    			LocalPreference.setInvited(mContext);
			    			showSucess(result.getAddScore());
			    			mPhone.setEnabled(false);
			    			mSubmit.setVisibility(View.INVISIBLE);
			    			break;
			    			
			    		// The field stays editable so the user can correct the number and submit
			    		// again.
			    		case InviteResult.RESULT_INVITOR_NOT_EXIST:
			    			showInvitorNotExit();
			    			break;
			    			
			    		// Locks the field and saves the flag as success does, but the dialog
			    		// carries no reward.
			    		case InviteResult.RESULT_ALREADY_INVITED:
			    			LocalPreference.setInvited(mContext);
			    			showAlreadyInvited();
			    			mPhone.setEnabled(false);
			    			mSubmit.setVisibility(View.INVISIBLE);
			    			break;
			    		}
			    	}
				}
				
				@Override
				public void onFailure(int errNo, String errMsg) {
					// Cleared before the dialog so the user can submit again after a network
					// error.
					setting=false;
					showNetworkProblem();
				}
			});
		}
	}
	
	private void showInvitorNotExit(){
		mDialog.showMessageDialog("电话号码有误，或者不存在该用户！", null);
	}
	
	private void showSucess(int score){
		mDialog.showMessageDialog("设置成功，恭喜您获得奖励 "+score+"流币！", null);
	}
	
	private void showAlreadyInvited(){
		mDialog.showMessageDialog("您已经设置过了！", null);
	}
	
	private void showNetworkProblem(){
		mDialog.showMessageDialog("网络可能存在问题，赶快检查一下！", null);
	}

}
