/*
 * Shows the user's saved addresses for editing. On every resume it fetches the list over HTTP,
 * parses the JSON body with Gson into Address objects and hands them to AddressItemAdapter, which
 * draws one row per address plus a trailing row for adding one. When a row reports a change, the
 * adapter calls back into onAddressUpdate, which runs the same fetch again so the rows follow the
 * server's list. Views and the adapter are built in onViewCreated, which the fragment lifecycle
 * runs before onResume, so a fetch result always has an adapter to fill.
 */
package cn.com.veltavia.flow.settting.address;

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
import cn.com.veltavia.http.address.HttpGetAddress;
import cn.com.veltavia.http.bean.Address;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 设置地址页.
 */
public class AddressFragment extends Fragment implements AddressItemAdapter.CALLBACK {
	private Context mContext;
	private ListView mAddressListView;
	private AddressItemAdapter mAdapter;
	private TextView titleTextView;
	private FragmentManager mfManager;
	private ImageView leftImageView;
	private ImageView rightImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity, used later to build the adapter and each HTTP request.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout root's XML layout params are not resolved against the
		// container.
		return inflater.inflate(R.layout.fragment_address, null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching on every resume means coming back to this page shows the server's current list,
		// not the one from the last visit.
		getAddressInfo();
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
		titleTextView.setText(getResources().getString(R.string.fragment_address_head));
		mAddressListView = (ListView) view.findViewById(R.id.address_list);
		// 设置监听
		MyClickListener mListener = new MyClickListener();
		leftImageView.setOnClickListener(mListener);
		// 设置adapter
		mAdapter = new AddressItemAdapter(mContext);
		// Registering this fragment is what lets a row's address change reach onAddressUpdate and
		// trigger a reload.
		mAdapter.setCallback(this);
		mAddressListView.setAdapter(mAdapter);
	}

	// 获取地址数据
	private void getAddressInfo() {
		HttpGetAddress http = new HttpGetAddress(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String t) {
				Type type = new TypeToken<ArrayList<Address>>() {
				}.getType();
				// A body that Gson turns into null leaves the adapter's current rows in place.
				ArrayList<Address> adlist = new Gson().fromJson(t.trim(), type);
				if (adlist != null) {
					mAdapter.setData(adlist);
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});
	}

	@Override
	public void onAddressUpdate() {
		// Reloads the whole list rather than patching the one changed row.
		getAddressInfo();
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_btn:
				mfManager.popBackStack();
				break;
			default:
				break;
			}
		}
	}
}
