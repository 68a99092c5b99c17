/*
 * Shows a grid of home-page adverts fetched from the server, with a spinning loading image until
 * they arrive. The constructor inflates the layout into this view. onFinishInflate wires the grid
 * to its adapter, starts the spinner and requests two adverts. The success callback then stops the
 * spinner and hands the parsed list to the adapter.
 */
package cn.com.veltavia.flow.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.adapter.AdvertAdapter;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.ad.HttpGetHomeAds;
import cn.com.veltavia.http.bean.Advert;
import cn.com.veltavia.views.SelfAdaptiveGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*
 * 首页精彩活动
 */
public class SlotWonderful extends LinearLayout {
	
	private SelfAdaptiveGridView activitiesGridView;
	private AdvertAdapter activitiesAdapter;
	
	private ImageView mLoading;
	
	private Context mContext;
	
	public SlotWonderful(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot true makes the inflated children direct content of this layout, so
		// onFinishInflate can find them by id.
		inflater.inflate(R.layout.home_slot_wonderful, this, true);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		activitiesAdapter = new AdvertAdapter(mContext);
		activitiesGridView = (SelfAdaptiveGridView) findViewById(R.id.home_activity_gridview);
		activitiesGridView.setAdapter(activitiesAdapter);
		
		mLoading = (ImageView) findViewById(R.id.loading);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		if (operatingAnim != null) {
			// Replaces the resource's interpolator so the rotation runs at a constant speed.
			operatingAnim.setInterpolator(new LinearInterpolator());
			mLoading.startAnimation(operatingAnim);
		}
		getLastNAdvert(2);
	}
	
	 
	private void getLastNAdvert(final int limit) {
		HttpGetHomeAds http = new HttpGetHomeAds(mContext, limit);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String jsonString) {
				Type type = new TypeToken<ArrayList<Advert>>() {}.getType();
				ArrayList<Advert> list = new Gson().fromJson(jsonString.trim(), type);
				// A null parse leaves the spinner running and the adapter unchanged; onFailure
				// does nothing either, so after a failed request the spinner keeps turning.
				if (list != null) {
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
					
					activitiesAdapter.setData(list);
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				
			}
		});
	}

}
