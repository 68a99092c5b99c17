/*
 * Shows a feedback form with a back arrow in the title bar, a category radio group, a message box
 * and phone and email fields. onViewCreated binds the views and their listeners. The radio group
 * listener keeps a category code in mGrade. The confirm button checks that the message is not
 * empty, then commitMessage hands the three texts and that code to HttpFeedback. When the post
 * finishes, with either result, the fragment is popped off the back stack.
 */
package cn.com.veltavia.flow.settting.feedback;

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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.user.HttpFeedback;

public class FeedbackFragment extends Fragment{

	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView titleTextView;
	
	/**
	 * Set in onCreate to the hosting activity, so it is available before any view exists; used for
	 * the toast and the HTTP request.
	 */
	private Context mContext;
	private FragmentManager mfManager;
	private RadioGroup mRadioGroup;
	private EditText mMessage, mPhone, mMail;
	private Button mConfirm;
	/**
	 * Category code sent with the feedback. It starts at 1, the same code radio_bad maps to, so
	 * submitting without touching the group sends 1.
	 */
	private int mGrade = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(getResources().getString(R.string.fragment_feedback_head));
		leftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the form by returning to whatever fragment transaction put it on the back
				// stack.
				mfManager.popBackStack();
			}
		});
		
		mMessage = (EditText) view.findViewById(R.id.message);
		mPhone = (EditText) view.findViewById(R.id.phone);
		mMail = (EditText) view.findViewById(R.id.mailbox);
		mConfirm = (Button) view.findViewById(R.id.confirm);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a zero-length message is rejected; text made only of spaces has a non-zero
				// length and is submitted.
				if(mMessage.getText().toString().length()!=0)
					commitMessage();
				else
					Toast.makeText(mContext, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
			}
		});
		
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the four radio ids to codes 1 to 4; any other id, such as -1 when the group
				// is cleared, falls to default and keeps the previous code.
				switch(checkedId){
				case R.id.radio_bad:
					mGrade = 1;
					break;
				case R.id.radio_shut:
					mGrade = 2;
					break;
				case R.id.radio_err:
					mGrade = 3;
					break;
				case R.id.radio_suggest:
					mGrade = 4;
					break;
				default:
					
					break;
				}
			}
		});
		// Consume clicks so they don't reach views underneath
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	
	/**
	 * Reads all fields at submit time. Phone and email are not checked, so they may be sent as
	 * empty strings.
	 */
	private void commitMessage(){
		String des = mMessage.getText().toString();
		String phone = mPhone.getText().toString();
		String email = mMail.getText().toString();
		
		HttpFeedback http = new HttpFeedback(mContext, mGrade, phone, email, des);
		http.doPost(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				
				// Success and failure both pop the back stack, so the form closes whatever the
				// outcome and nothing tells the user which one happened.
				mfManager.popBackStack();
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				mfManager.popBackStack();
			}
		});
	}
	
}
