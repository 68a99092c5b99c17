/*
 * Shows the user's historical total and available balance, checks a typed withdrawal amount
 * against them and a fixed minimum, and on success stacks a bank-selection fragment that carries
 * the amount. getUserAccountInfo fetches the balances on every resume and on every back stack
 * change, so coming back from the bank screen refreshes the figures. The latest successful
 * response is kept in mAccount, which withdraw reads. withdraw needs onViewCreated to have run,
 * because it uses mfManager, mDialog and the views bound there. The stack name given to
 * newInstance is read in onCreateView and later used to find the owning tab and to pass on to the
 * next fragment.
 */
package cn.com.veltavia.flow.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.dialog.PersonalCommonDialog;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.settting.bank.BankSelectFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.UserAccount;
import cn.com.veltavia.http.user.HttpGetUserAccount;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 *  提现
 */
public class WithdrawFragment extends Fragment {

	/**
	 * Lower bound for both the available balance and the requested amount; both checks use <, so
	 * exactly 100 passes.
	 */
	private static final float WITHDRAW_MIN = 100.0f;

	/**
	 * Key under which newInstance stores the stack name in the arguments and onCreateView reads it
	 * back.
	 */
	private static final String KEY_STACK_NAME = "stack_name";
	
	private Context mContext;
	
	private FragmentManager mfManager;
	/** Added when the view is created and removed when it is destroyed. */
	private FragmentManager.OnBackStackChangedListener backStackListener;

	/**
	 * Name of the tab stack this screen belongs to; passed to BankSelectFragment and to
	 * MainTabActivity.getFragmentByName.
	 */
	private String stackName;

	private TextView titleTextView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	
	private PersonalCommonDialog mDialog;
	
	private TextView mNowView;
	private TextView mTotalView;
	private EditText mWithdrawView;
	private Button mWithdraw;

	/**
	 * Last successfully parsed account; null until the first request succeeds, and a failed
	 * request leaves the previous value in place.
	 */
	private UserAccount mAccount;

	/**
	 * The context argument is not used; only the stack name goes into the arguments Bundle, so it
	 * survives fragment recreation.
	 */
	public static WithdrawFragment newInstance(Context context,String stackname){
		WithdrawFragment mFrag = new WithdrawFragment();

		Bundle args = new Bundle();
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
		// getArguments() is set only by newInstance, so the fragment must have been created
		// through it.
		stackName = getArguments().getString(KEY_STACK_NAME);
		return inflater.inflate(R.layout.fragment_withdraw, null);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the same listener instance that onViewCreated registered, so a destroyed view
		// stops refetching on back stack changes; mfManager is assigned in onViewCreated, so that
		// method must have run first.
		mfManager.removeOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserAccountInfo();
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mfManager = this.getFragmentManager();
		// Any push or pop on the back stack, such as returning from the bank screen, starts
		// another balance fetch; the listener is kept in a field so onDestroyView can remove it.
		mfManager.addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				getUserAccountInfo();
			}
		});
		
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView)view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		
		view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(this.getResources().getString(R.string.fragment_withdraw_head));
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mfManager.popBackStack();
			}
		});
		
		mTotalView = (TextView) view.findViewById(R.id.total_sum);
		mNowView = (TextView) view.findViewById(R.id.total_now);
		mWithdrawView = (EditText)view.findViewById(R.id.money);
		mWithdraw = (Button)view.findViewById(R.id.withdraw);
		mWithdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withdraw();
			}
		});
		// One dialog instance is shared by all four show* messages.
		mDialog = new PersonalCommonDialog(mContext);

		
	}
	
	/*
	 * 获取用户资金帐户相关信息
	 */
	private void getUserAccountInfo(){
		// The body is parsed as JSON into UserAccount, and a null result keeps the old account;
		// the failure callback does nothing, so the balances on screen and mAccount stay as they
		// were.
		HttpGetUserAccount http = new HttpGetUserAccount(mContext);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String response) {
				Type type = new TypeToken<UserAccount>() {}.getType();
				UserAccount result = new Gson().fromJson(response.trim(),type);
				if(result != null){
					mAccount = result;
					if(mTotalView != null){
						mTotalView.setText(String.valueOf(mAccount.getHistoryTotla()));
					}
					if(mNowView != null){
						mNowView.setText(String.valueOf(mAccount.getAvailableBonus()));
					}
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				
			}
			
		});
	}
	
	/*
	 * 请求提现功能
	 */
	private void withdraw(){
		float money;
		try {
			// Empty or non-numeric input makes parseFloat throw, and the method returns without
			// showing any dialog.
			money = Float.parseFloat(mWithdrawView.getText().toString());
		} catch (NumberFormatException e) {
			// 输入的金额无法解析时不提现
			return;
		}
		// Checks run in this order, and the first that matches wins: no account loaded, balance
		// below 100, amount below 100, amount above the balance. With 250 available, 50 gets the
		// minimum message, 300 gets the insufficient-balance message and 150 proceeds; with 80
		// available, every amount gets the balance-below-minimum message.
		if (mAccount == null) {
			showNetworkProblem();
		} else if (mAccount.getAvailableBonus() < WITHDRAW_MIN) {
			showNoEnoughMoney();
		} else if (money < WITHDRAW_MIN) {
			showSmallerThanMin();
		} else if (money > mAccount.getAvailableBonus()) {
			showNoEnoughMoneyToWithdraw();
		} else {
			withdrawMoney(money);
		}
	}
	
	/*
	 * 提现
	 */
	private void withdrawMoney(float money){
		// The bank fragment is added on top of this one in the same container (this.getId())
		// rather than replacing it, and a back stack entry lets back return here, where the
		// listener then refreshes the balances.
		BankSelectFragment bankFrag = BankSelectFragment.newInstance(stackName,BankSelectFragment.TYPE_WITHDRAW,money);
		FragmentTransaction tr = mfManager.beginTransaction();

		// Records the new fragment with the owning tab, found by stack name, before the
		// transaction is committed.
		MainTabActivity.getFragmentByName(stackName).pushFragment(bankFrag);
		
		tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		tr.add(this.getId(), bankFrag);
		tr.addToBackStack(null);
		tr.commit();		
	}
	
	/**
	 * Shown when no account response has been parsed yet.
	 */
	private void showNetworkProblem(){
		mDialog.showMessageDialog("网络可能存在问题，赶快检查一下！", null);
	}
	
	private void showNoEnoughMoney(){
		mDialog.showMessageDialog("对不起，您的账户余额不足最低提取额度！", null);
	}
	
	private void showSmallerThanMin(){
		mDialog.showMessageDialog("对不起，提取金额不能低于最低提取额度！", null);
	}
	
	private void showNoEnoughMoneyToWithdraw(){
		mDialog.showMessageDialog("对不起，您的账户余额不足！", null);
	}
}
