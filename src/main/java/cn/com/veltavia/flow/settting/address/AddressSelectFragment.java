/*
 * Lets the user pick one saved address and bind it either to a prize or to an exchanged good, as
 * chosen by the type and key given to newInstance. Arguments are read back in onCreateView. On
 * each resume, and on each back-stack change while the view exists, the address list is fetched,
 * parsed with Gson and given to AddressSelectItemAdapter, which tracks the selected row. The title
 * button, and an empty list the first time, open AddressFragment on top of this page in the same
 * container so addresses can be added. Confirm sends the selected address's pkAddress with the key
 * to the matching bind request and pops the back stack when the request reports success.
 */
package cn.com.veltavia.flow.settting.address;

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
import cn.com.veltavia.http.address.HttpGetAddress;
import cn.com.veltavia.http.bean.Address;
import cn.com.veltavia.http.bean.AddressResult;
import cn.com.veltavia.http.good.HttpGoodBindAddress;
import cn.com.veltavia.http.turntable.HttpLuckJoyBindAddress;
import cn.com.veltavia.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 地址选择页
 */
public class AddressSelectFragment extends Fragment {

	/**
	 * TYPE_LUCKJOY binds a prize and TYPE_EXCHANGE a good; with any other type, TYPE_NONE
	 * included, confirm does nothing after its checks.
	 */
	public static final int TYPE_LUCKJOY = 0;
	public static final int TYPE_EXCHANGE = 1;
	public static final int TYPE_NONE = -1;
	private static final String KEY_TYPE = "type";
	private static final String KEY_OBJECT = "object_key";
	private static final String KEY_STACK_NAME = "stack_name";
	private Context mContext;
	private Button mConfirm;
	private ListView mAddressListView;
	private AddressSelectItemAdapter mAdapter;
	private TextView titleTextView;
	private FragmentManager mfManager;
	private TextView emptySelection;
	private int type = TYPE_NONE; // 区分是绑定哪种类型地址
	private int key = -1; // key : 商品为商品id ; 抽奖为获奖id
	private ImageView leftImageView;
	private ImageView rightImageView;
	/**
	 * The name under which MainTabActivity's entry is looked up when the add page is opened.
	 */
	private String stackName;
	private Button titleDetailBtn;
	// the add page opens by itself once, for an empty list
	private boolean addOpened = false;
	// the add page is added over this one, so its closing is seen here as a back-stack change
	private FragmentManager.OnBackStackChangedListener reloadListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			// Any change to this manager's back stack reloads, not only the add page closing.
			getAddressInfo();
		}
	};
	
	/**
	 * The values travel in the arguments bundle and are read back in onCreateView; key -1 means
	 * there is nothing to bind.
	 */
	public static AddressSelectFragment newInstance(String stackname,int type,int key){
		AddressSelectFragment mFrag = new AddressSelectFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		args.putInt(KEY_OBJECT, key);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing entries fall back to TYPE_NONE and -1, for which confirm only closes the page.
		type = getArguments().getInt(KEY_TYPE,TYPE_NONE);
		key = getArguments().getInt(KEY_OBJECT,-1);
		stackName = getArguments().getString(KEY_STACK_NAME);
		return inflater.inflate(R.layout.fragment_address_selection, null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getAddressInfo();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onViewCreated; without it the listener would keep calling
		// getAddressInfo after the view, emptySelection included, is gone.
		mfManager.removeOnBackStackChangedListener(reloadListener);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();
		// Registered together with the view, so reloads only happen while the views they update
		// exist.
		mfManager.addOnBackStackChangedListener(reloadListener);
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		titleDetailBtn = (Button) view.findViewById(R.id.title_detail_btn);
		leftImageView.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(getResources().getString(R.string.fragment_address_select_head));
		titleDetailBtn.setText(R.string.add);
		titleDetailBtn.setVisibility(View.VISIBLE);
		mConfirm = (Button) view.findViewById(R.id.confirm);
		mAddressListView = (ListView) view.findViewById(R.id.address_list);
		mAdapter = new AddressSelectItemAdapter(mContext);
		mAddressListView.setAdapter(mAdapter);
		// 设置监听
		MyClickListener mListener = new MyClickListener();
		leftImageView.setOnClickListener(mListener);
		titleDetailBtn.setOnClickListener(mListener);
		mConfirm.setOnClickListener(mListener);
		emptySelection = (TextView) view.findViewById(R.id.empty_info);
	}

	// 商品绑定地址
	private void bindGoodWithAddress() {
		// The adapter's selected address, or null when the list is empty.
		Address ads = mAdapter.getSelectAddress();
		if (null != ads) {
			HttpGoodBindAddress http = new HttpGoodBindAddress(mContext, key, ads.getPkAddress());
			http.doGet(new HttpBase.OnFinishListener() {
				@Override
				public void onSucess(String t) {
					Type type = new TypeToken<AddressResult>() {
					}.getType();
					// The page is popped whatever the result says; the tip appears only for a
					// result whose isSucess is true.
					AddressResult addressResult = new Gson().fromJson(t.trim(), type);
					if (null != addressResult) {
						if (addressResult.isSucess()) {
							AppUtils.showTip(mContext, mContext.getString(R.string.bind_address_success));
						}
					}
					mfManager.popBackStack();
				}

				@Override
				public void onFailure(int errNo, String errMsg) {

				}
			});
		}
	}
	
	// 抽奖绑定地址
	private void bindPrizeWithAddress() {
		Address ads = mAdapter.getSelectAddress();
		if (null != ads) {
			HttpLuckJoyBindAddress http = new HttpLuckJoyBindAddress(mContext, key, ads.getPkAddress());
			http.doGet(new HttpBase.OnFinishListener() {
				@Override
				public void onSucess(String t) {
					// The body is not parsed; any success callback closes the page.
					mfManager.popBackStack();
				}
				@Override
				public void onFailure(int errNo, String errMsg) {			
				}
			});
		}
	}

	// 获取地址数据
	private void getAddressInfo() {
		HttpGetAddress http = new HttpGetAddress(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<Address>>() {
				}.getType();
				ArrayList<Address> adlist = new Gson().fromJson(t.trim(), type);
				if (null != adlist) {
					// The empty hint is shown only for a list with no entries.
					if(adlist.size()<1){
						emptySelection.setVisibility(View.VISIBLE);
					}else{
						emptySelection.setVisibility(View.GONE);
					}
					// With no addresses, the editing page is opened on top (once) so the user can
					// add one. The adapter keeps its previous data.
					if(adlist.size()<1 && !addOpened){
						// Set before opening, so a later empty result, e.g. on returning from the
						// add page still with no address, only shows the hint and does not open
						// the page again.
						addOpened = true;
						AddressFragment ad = new AddressFragment();
						FragmentTransaction tr =  mfManager.beginTransaction();
						// Besides the transaction, the new page is handed to pushFragment on the
						// object MainTabActivity returns for stackName.
						MainTabActivity.getFragmentByName(stackName).pushFragment(ad);
						tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
						// add rather than replace keeps this fragment beneath in the same
						// container; the back-stack entry lets back remove the page, which fires
						// reloadListener.
						tr.add(getId(), ad);
						tr.addToBackStack(null);
						tr.commit();
					}else{
						mAdapter.setData(adlist);
					}
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});
	}
	
	private class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.confirm:
				    // Without a good or prize id there is nothing to bind, so confirm just closes
				    // the page.
				    if(key == -1 ){
				    	mfManager.popBackStack();
				    	return;
				    }
				   // Checked here to show a toast; the bind methods also skip a null selection.
				   Address ads =  mAdapter.getSelectAddress();
				   if(ads == null){
					   Toast.makeText(mContext, "没有选择地址", Toast.LENGTH_SHORT).show();
					   return;
				   }
				   if(type == TYPE_LUCKJOY){
					  bindPrizeWithAddress();
				   }else if(type == TYPE_EXCHANGE){
					  bindGoodWithAddress();
				   }
				break;
			case R.id.title_left_btn:
				mfManager.popBackStack();
				break;
			case R.id.title_detail_btn:
				// Opens the same add page as the empty-list case, but on demand and each time the
				// button is pressed.
				AddressFragment ad = new AddressFragment();
				FragmentTransaction tr =  mfManager.beginTransaction();
				MainTabActivity.getFragmentByName(stackName).pushFragment(ad);
				tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				tr.add(getId(), ad);
				tr.addToBackStack(null);
				tr.commit();
				break;
			default:
				break;
			}
		}
		
	}
}
