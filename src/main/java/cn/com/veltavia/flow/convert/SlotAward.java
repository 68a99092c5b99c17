/*
 * Compound view that inflates its own layout and shows goods in a grid, with a button that toggles
 * between the four latest goods and the full list. Once inflated it binds the grid and its
 * adapter, starts a spinning loading image and requests the latest four. Every successful reply
 * replaces the adapter data. The first successful reply also stops and hides the spinner, which is
 * not shown again on later toggles.
 */
package cn.com.veltavia.flow.convert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.adapter.GoodsAdapter;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.Good;
import cn.com.veltavia.http.good.HttpGetGoods;
import cn.com.veltavia.views.SelfAdaptiveGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SlotAward extends LinearLayout {

	public static final String fragmentStackName = "convert";
	private Context mContext;
	private Button mCheckAllGoods = null;
	private SelfAdaptiveGridView goodsGridView;
	private GoodsAdapter goodsAdapter;
	/**
	 * True while the grid holds the short list and the button offers the full list; each click
	 * flips it and loads the other list.
	 */
	private boolean isCheckAllGoods = true;
	private ImageView mLoading;

	public SlotAward(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Attaching the layout to this view here means its children already exist when
		// onFinishInflate looks them up.
		LayoutInflater.from(context).inflate(R.layout.convert_slot_award, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mCheckAllGoods = (Button) findViewById(R.id.check_all_goods);
		goodsGridView =(SelfAdaptiveGridView)findViewById(R.id.goods_gridview);
		goodsAdapter = new GoodsAdapter(mContext, fragmentStackName);
		goodsGridView.setAdapter(goodsAdapter);

		mCheckAllGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCheckAllGoods) {
					isCheckAllGoods = false;
					mCheckAllGoods.setText(R.string.roll_back);
					getAllGoods();
				} else {
					isCheckAllGoods = true;
					mCheckAllGoods.setText(R.string.check_all);
					getLastNGoods(4);
				}
			}
		});

		mLoading = (ImageView)findViewById(R.id.loading);

		// The rotation runs at constant speed until the first goods reply arrives; if every
		// request fails it keeps spinning.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		if (operatingAnim != null) {
			operatingAnim.setInterpolator(new LinearInterpolator());
			mLoading.startAnimation(operatingAnim);
		}

		getLastNGoods(4);
	}
	/**
	 * load the last N goods
	 * @param count number of goods to load
	 */
	private void getLastNGoods(int count){

		HttpGetGoods getTopGoods = new HttpGetGoods(mContext, count);
		getTopGoods.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String json) {
				Type type = new TypeToken<ArrayList<Good>>() {
				}.getType();
				ArrayList<Good> rcds = new Gson().fromJson(json.trim(), type);
				// The parsed list is handed to the adapter as is; a failed request leaves the
				// current list in place.
				goodsAdapter.setData(rcds);
				if(mLoading.getVisibility()!=View.GONE){
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	/**
	 * load all goods
	 */
	private void getAllGoods() {

		// Handles the reply the same way as getLastNGoods; only the request, built without a
		// count, differs.
		HttpGetGoods getAllGoods = new HttpGetGoods(mContext);
		getAllGoods.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String json) {
				
				Type type = new TypeToken<ArrayList<Good>>() {
				}.getType();
				ArrayList<Good> rcds = new Gson().fromJson(json.trim(), type);
				goodsAdapter.setData(rcds);
				if(mLoading.getVisibility()!=View.GONE){
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
			
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}
}
