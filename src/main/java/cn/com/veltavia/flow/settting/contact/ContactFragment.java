/*
 * Shows contact details fetched from the server in five text fields, under a title bar whose left
 * button goes back. onViewCreated finds the views and wires the title bar. Each onResume sends a
 * new request, and its JSON reply is parsed with Gson into the text fields.
 */
package cn.com.veltavia.flow.settting.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.OurContactInfo;
import cn.com.veltavia.http.user.HttpGetContactInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ContactFragment extends Fragment {

	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView titleTextView;
	private FragmentManager mfManager;
	private Context mContext;

	private TextView mAddress;

	private TextView mPhone;

	private TextView mFax;

	private TextView mPostCode;

	private TextView mQQ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity is kept as the Context for the request built in getContactInfo.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here refreshes the details every time the screen comes back, such as after
		// returning from another fragment. On first display onResume runs after onViewCreated, so
		// the text fields exist by then.
		getContactInfo();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();

		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		// This screen hides the detail and right title buttons and shows only a back arrow on the
		// left.
		view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(getResources().getString(
				R.string.fragment_contact_head));

		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back pops the top entry off this fragment manager's back stack.
				mfManager.popBackStack();
			}
		});
		mAddress = (TextView) view.findViewById(R.id.address);
		mPhone = (TextView) view.findViewById(R.id.phone);
		mFax = (TextView) view.findViewById(R.id.fax_address);
		mPostCode = (TextView) view.findViewById(R.id.postcode);
		mQQ = (TextView) view.findViewById(R.id.qq);
		// swallow clicks so they don't reach views underneath
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void getContactInfo() {
		HttpGetContactInfo http = new HttpGetContactInfo(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				// A TypeToken of a plain, non-generic class yields the same Type as
				// OurContactInfo.class.
				Type type = new TypeToken<OurContactInfo>() {
				}.getType();
				// The reply is trimmed before parsing; a null result leaves the fields with their
				// previous text.
				OurContactInfo info = new Gson().fromJson(t.trim(), type);
				if (info != null) {
					mAddress.setText(info.getAddress());
					mPhone.setText(info.getPhone());
					mFax.setText(info.getFax());
					mPostCode.setText(info.getPost());
					mQQ.setText(info.getQQ());
				}
			}

			// A failed request is ignored, so the fields keep whatever they showed before.
			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});
	}
}
