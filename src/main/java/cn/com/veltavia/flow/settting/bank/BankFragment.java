/*
 * Lists the user's bank accounts and offers a back button that pops the fragment stack. The list
 * is fetched with HttpGetAccount, parsed by Gson into BankAccount objects and handed to
 * BankItemAdapter. This happens on every onResume and again whenever the adapter reports a change
 * through onUpdate, which it forwards from its rows' onBankUpdate.
 */
package cn.com.veltavia.flow.settting.bank;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bank.HttpGetAccount;
import cn.com.veltavia.http.bean.BankAccount;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BankFragment extends Fragment implements BankItemAdapter.CALLBACK{
	// ============================================
	// variable
	// ============================================
	private FragmentManager mfManager;
	private ListView mBankListView;
	private BankItemAdapter mAdapter;
	// leftImageView作为返回键
	private TextView titleTextView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bank, null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here refreshes the list each time the page comes back to the front.
		getBankInfo();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();

		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);

		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(R.drawable.back);
		
		rightImageView.setVisibility(View.INVISIBLE);

		titleTextView.setText(getResources().getString(R.string.fragment_bank_head));
		
		mBankListView=(ListView) view.findViewById(R.id.bank_list);
		// listener
		MyClickListener mListener=new MyClickListener();
		leftImageView.setOnClickListener(mListener);
		//adapter
		mAdapter=new BankItemAdapter(mContext);
		// This fragment receives the adapter's onUpdate and reloads the list.
		mAdapter.setCallback(this);
		mBankListView.setAdapter(mAdapter);
	
	}
	
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_btn:
				mfManager.popBackStack();
				break;
			}
		}
	
	}
	
	@Override
	public void onUpdate() {
		// Called after a row has changed an account on the server; the whole list is fetched again
		// rather than patched.
		getBankInfo();
	}

	private void getBankInfo(){
    	HttpGetAccount http=new HttpGetAccount(mContext);
    	http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				// The response body is parsed as a JSON array of accounts, after trim drops the
				// surrounding whitespace.
				Type type = new TypeToken<ArrayList<BankAccount>>(){}.getType();
				ArrayList<BankAccount> accounts = new Gson().fromJson(t.trim(), type);
				// A null parse result, like a failed request, leaves the rows already shown.
				if(accounts!=null)mAdapter.setData(accounts);
			}
			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}
}
