/*
 * Shows one good's picture, description and action button, and sends the buy or exchange request
 * for that good. newInstance packs the mode, the Good and the tab's fragment-stack name into the
 * arguments, and onCreateView reads them back into fields before filling the views. The commit
 * button takes its path from the mode: exchange asks for confirmation first, buy sends at once,
 * and any other mode goes back. Both requests report to buyListener. On success, a physical good
 * opens address entry on the same named stack; any other good shows the server's message and
 * switches tabs.
 */
package cn.com.veltavia.flow.good;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.settting.address.AddressSelectFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.ExchangeAnswer;
import cn.com.veltavia.http.bean.Good;
import cn.com.veltavia.http.exchange.HttpExchangeGood;
import cn.com.veltavia.http.good.HttpBuyGoods;
import cn.com.veltavia.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalBitmap;

public class GoodsDetailPageFragment extends Fragment {

	/**
	 * Values passed as the type argument of newInstance; any other value makes the commit button
	 * act like the back button.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_EXCHANGE = 1;
	public static final int TYPE_BUY = 2;
	private static final String KEY_BUY = "key_buy";
	private static final String KEY_GOOD = "key_good";
	private static final String KEY_STACK_NAME = "stack_name";
	/**
	 * Set once in onCreate from the hosting activity; the dialog, the requests and the tip
	 * messages all use it.
	 */
	private Context mContext;
	private FragmentManager mfManager;
	private Good award;
	private FinalBitmap bitmapLoader;
	private int type = TYPE_NONE;
	private ImageView leftImageView, rightImageView;
	private TextView titleTextView;
	private ImageView goodsImg;
	private TextView goodsDetail;
	private Button commitButton;
	/**
	 * Name passed to MainTabActivity.getFragmentByName, so the address page is pushed onto the
	 * same tab stack as this page.
	 */
	private String stackName;

	/**
	 * The Good goes in as a Serializable extra, so a fresh copy may come back in onCreateView;
	 * stackname and type are stored unchanged.
	 */
	public static GoodsDetailPageFragment newInstance(String stackname,
			int type, Good award) {
		GoodsDetailPageFragment mFrag = new GoodsDetailPageFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_BUY, type);
		args.putSerializable(KEY_GOOD, award);
		args.putString(KEY_STACK_NAME, stackname);
		mFrag.setArguments(args);
		return mFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		bitmapLoader = FinalBitmap.create(mContext);
		// The manager this fragment was added with; popBackStack on it is how both the back button
		// and the fallback commit path leave the page.
		mfManager=getFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_goods_detail, null);
		initViews(view);
		// Arguments are read here, not in onCreate, so type, stackName and award are set before
		// initData runs and before any click. Without a Good the views keep their layout defaults,
		// but the listeners are still attached.
		type = getArguments().getInt(KEY_BUY);
		stackName = getArguments().getString(KEY_STACK_NAME);
		award = (Good) getArguments().getSerializable(KEY_GOOD);
		if (award != null) {
			initData(award);
		}
		return view;
	}

	private void initData(Good award) {
		bitmapLoader.display(goodsImg, award.goodPic);
		// The description holds the two-character sequences backslash-r and backslash-n, which
		// become real control characters here. For example, the four characters a, backslash, n, b
		// become a, newline, b.
		goodsDetail.setText(award.goodDesc.replace("\\r", "\r").replace("\\n",
				"\n"));
		// Only TYPE_BUY gets the first label; TYPE_EXCHANGE and TYPE_NONE both get the second.
		commitButton.setText(type == TYPE_BUY ? "购买" : "兑换");
	}

	private void initViews(View view) {
		
		leftImageView=(ImageView)view.findViewById(R.id.title_left_btn);
		rightImageView=(ImageView)view.findViewById(R.id.title_right_btn);
		titleTextView=(TextView)view.findViewById(R.id.title_text_view);
		
		goodsImg = (ImageView) view.findViewById(R.id.goods_detail_imgview);
		goodsDetail = (TextView) view
				.findViewById(R.id.goods_detail_des_textview);
		commitButton = (Button) view.findViewById(R.id.goods_detail_btn);

		leftImageView.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.INVISIBLE);
		leftImageView.setImageResource(R.drawable.back);
		titleTextView.setText(getResources().getString(R.string.activity_goods_detail));

		// This must come after the findViewById calls, because it attaches the shared listener to
		// leftImageView and commitButton.
		initListener();

	}

	private void initListener() {

		leftImageView.setOnClickListener(listener);
		commitButton.setOnClickListener(listener);

	}
	

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_btn:
				mfManager.popBackStack();
				break;
			case R.id.goods_detail_btn:
				// Only exchange goes through the confirmation dialog; buy sends its request
				// straight away.
				if (type == TYPE_EXCHANGE) {
					showExchangeDialog();
				} else if (type == TYPE_BUY) {
					buy();
				}else{
					mfManager.popBackStack();
				}
				break;
			}
		}
	};

	private void showExchangeDialog() {
		// With no Good loaded, pressing the button shows nothing.
		if (award != null) {
			Dialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage(
							String.format(getString(R.string.exchange_message),
									award.goodName, award.goodScore))
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The positive button checks type again and starts the
									// matching request; the negative button only dismisses the
									// dialog.
									if (type == TYPE_EXCHANGE) {
										exchange();
									} else if (type == TYPE_BUY) {
										buy();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).create();
			alertDialog.show();

		}
	}

	/* 购买 */
	private void buy() {
		// buy reads the key through getPkGood() while exchange reads the pkGood field; both hand
		// the response to the same buyListener.
		HttpBuyGoods http = new HttpBuyGoods(mContext, award.getPkGood());
		http.doGet(new buyListener());
	}

	/* 兑换 */
	private void exchange() {
		HttpExchangeGood exchange = new HttpExchangeGood(mContext,
				award.pkGood);
		exchange.doGet(new buyListener());
	}
	
	
	/**
	 * Parses the trimmed response as an ExchangeAnswer; a null parse result does nothing.
	 */
	private class buyListener implements HttpBase.OnFinishListener{

		@Override
		public void onSucess(String json) {
			Type type = new TypeToken<ExchangeAnswer>() {
			}.getType();
			ExchangeAnswer exchange = new Gson().fromJson(json.trim(), type);
			if (exchange != null) {
				if (exchange.isSucess()) {
					
					// A physical good (Good.TYPE_REAL) needs a delivery address. The address page
					// opens in exchange mode, keyed by pkGood, is recorded on the named stack and
					// is added over realtabcontent. Its back-stack entry lets back return here.
					switch(award.goodType){
					case Good.TYPE_REAL://实物商品
						   //跳转到地址填写页面
						 AddressSelectFragment addressSelectFragment=AddressSelectFragment.newInstance(stackName, AddressSelectFragment.TYPE_EXCHANGE, award.pkGood);
						 FragmentTransaction ltransaction = getFragmentManager()
									.beginTransaction();
						 MainTabActivity.getFragmentByName(stackName).pushFragment(addressSelectFragment);
						 ltransaction.add(R.id.realtabcontent,addressSelectFragment, "AddressSelectFragment");
						 ltransaction.addToBackStack(null);
						 ltransaction.commit();
						break;
					default:
						AppUtils.showTip(mContext, exchange.getResult());
						// For other goods, the server's message is shown and the tab host switches
						// to tab index 3.
						MainTabActivity.mTabHost.setCurrentTab(3);
						break;
					}

				} else {
					// When the server reports failure, its message is shown and the page stays
					// open.
					AppUtils.showTip(mContext, exchange.getResult());
				}
			}
		}

		@Override
		public void onFailure(int errNo, String errMsg) {
		}
	}
	
}
