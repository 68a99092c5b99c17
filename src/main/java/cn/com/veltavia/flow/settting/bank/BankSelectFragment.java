/*
 * Shows the user's bank accounts so one can be picked, and when built for TYPE_WITHDRAW it
 * withdraws the given cash amount to the picked account. newInstance stores the type, amount and
 * stack name in the arguments, and onCreateView reads them back. The list is fetched with
 * HttpGetAccount on resume and again on every back-stack change, so accounts added in the
 * BankFragment opened by the add button appear after returning. Confirm disables itself while the
 * withdrawal runs, pops back on success and becomes clickable again on failure.
 */
package cn.com.veltavia.flow.settting.bank;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bank.HttpGetAccount;
import cn.com.veltavia.http.bank.HttpWithdraw;
import cn.com.veltavia.http.bean.BankAccount;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lets the user pick a bank account and, for TYPE_WITHDRAW, withdraws cash to it.
 */
public class BankSelectFragment extends Fragment {

	/**
	 * Argument keys written by newInstance and read back in onCreateView.
	 */
	private static final String KEY_TYPE = "type";
	private static final String KEY_OBJECT = "object_key";
	private static final String KEY_STACK_NAME="stack_name";

	/**
	 * Any type other than TYPE_WITHDRAW makes confirm do nothing beyond the selection check.
	 */
	public static final int TYPE_NONE = -1;
	public static final int TYPE_WITHDRAW = 0;
	
	
	private FragmentManager mfManager;
	private ListView mBankListView;
	private BankSelectItemAdapter mAdapter;
	private Context mContext;
	
	private Button mConfirm;
	private TextView emptySelection;
	
	private int type=TYPE_NONE;
	/**
	 * Amount to withdraw. It is -1 when the arguments carry none, and then confirm just closes the
	 * page.
	 */
	private float cash=0f;
	/**
	 * Name passed to MainTabActivity.getFragmentByName when the add button opens BankFragment.
	 */
	private String stackName;
	
	
	// leftImageView作为返回键
	private TextView titleTextView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private Button titleDetailBtn;
	// added with the view and removed with it, so a closed page no longer reloads
	private FragmentManager.OnBackStackChangedListener reloadListener;
	
	public static BankSelectFragment newInstance(String stackname, int type,
			float cash) {
		BankSelectFragment mFrag = new BankSelectFragment();

		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		args.putFloat(KEY_OBJECT, cash);

		args.putString(KEY_STACK_NAME, stackname);
		mFrag.setArguments(args);
		return mFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		type = getArguments().getInt(KEY_TYPE, TYPE_NONE);
		// -1f marks a missing amount; the confirm handler compares against exactly this value.
		cash = getArguments().getFloat(KEY_OBJECT, -1f);
		stackName=getArguments().getString(KEY_STACK_NAME);
		return inflater.inflate(R.layout.fragment_address_selection, null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getBankInfo();
	}

	@Override
	public void onDestroyView() {
		// Removing the listener here means a page whose view is gone no longer reloads or touches
		// its old views on later back-stack changes.
		mfManager.removeOnBackStackChangedListener(reloadListener);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();
		// Fires when the BankFragment added over this page is popped, among other stack changes;
		// reloading then picks up accounts added there.
		mfManager.addOnBackStackChangedListener(reloadListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				getBankInfo();
			}
		});

		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		titleDetailBtn = (Button) view.findViewById(R.id.title_detail_btn);

		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(R.drawable.back);

		rightImageView.setVisibility(View.INVISIBLE);

		titleTextView.setText(getResources().getString(R.string.fragment_bank_select_head));
		
		titleDetailBtn.setText(R.string.add);
		titleDetailBtn.setVisibility(View.VISIBLE);
		
		mConfirm=(Button) view.findViewById(R.id.confirm);
		mBankListView = (ListView) view.findViewById(R.id.address_list);
		mAdapter = new BankSelectItemAdapter(mContext);
		mBankListView.setAdapter(mAdapter);
		//listener
		MyClickListener mListener=new MyClickListener();
		leftImageView.setOnClickListener(mListener);
		titleDetailBtn.setOnClickListener(mListener);
		mConfirm.setOnClickListener(mListener);
		// 其他
		emptySelection = (TextView) view.findViewById(R.id.empty_info);
	}

	private void withdraw(int bankid){
		// bankid is the key of the picked account, and cash is the amount given to newInstance.
		HttpWithdraw http = new HttpWithdraw(mContext, bankid, cash);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				// On success the page closes, so confirm is left disabled.
				mfManager.popBackStack();
			}
			@Override
			public void onFailure(int errNo, String errMsg) {
				// Re-enables confirm, which the click handler disabled to stop a second request
				// while this one was running.
				mConfirm.setClickable(true);
			}
		});
	}
	
	private void getBankInfo() {
		HttpGetAccount http = new HttpGetAccount(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<BankAccount>>() {
				}.getType();
				ArrayList<BankAccount> accounts = new Gson().fromJson(t.trim(),
						type);
				if (accounts != null) {
					mAdapter.setData(accounts);
					// An empty array shows the empty-selection text; any account hides it again.
					if(accounts.size()<1){
						emptySelection.setVisibility(View.VISIBLE);
					}else{
						emptySelection.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}
	
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			FragmentTransaction tr;
			switch (v.getId()) {
			case R.id.confirm:
				// A page opened without an amount only closes on confirm.
				if (cash == -1f) {
					mfManager.popBackStack();
				}else{
					BankAccount account=mAdapter.getSelectAccount();
					// With no row picked, a toast is shown and nothing is sent.
					if(account==null){
						Toast.makeText(mContext, "没有选择账户", Toast.LENGTH_SHORT).show();
						return;
					}
					if (type == TYPE_WITHDRAW) {
						mConfirm.setClickable(false);
						withdraw(account.getPkBank());
					}
				}
				break;
			case R.id.title_left_btn:
				mfManager.popBackStack();
				break;
			case R.id.title_detail_btn:
				BankFragment frag = new BankFragment();
				tr = mfManager.beginTransaction();
				// The new page is registered with the named tab's stack and also added with a
				// back-stack entry, so back removes it and fires reloadListener.
				MainTabActivity.getFragmentByName(stackName).pushFragment(frag);
				// 设置动画
				tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// getId() is this fragment's container, so BankFragment is added over this page
				// rather than replacing it.
				tr.add(getId(), frag);
				tr.addToBackStack(null);
				tr.commit();
				break;
			}
		}
	
	}
}
