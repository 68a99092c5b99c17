/*
 * Home section listing new goods in a grid. On inflation it starts a rotating loading image and
 * requests the latest 4 goods. The toggle button then alternates between requesting every good and
 * requesting the latest 4 again. Each successful response is handed to the adapter and hides the
 * spinner; failures are ignored.
 */
package cn.com.veltavia.flow.home;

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

/**
 * 首页--新奖品
 */

public class SlotNewAward extends LinearLayout{
        
    //----------------------新奖品-----------------------------
    public final static String fragmentStackName = "home";
    
    private Button mCheckAllNewAwards;
    private SelfAdaptiveGridView newAwardGridView;
    private GoodsAdapter homeNewAwardAdapter;
    /**
     * True means the next toggle tap loads the full list; false means it goes back to the latest
     * 4.
     */
    private boolean isCheckAllNewAwards = true;
    private ImageView mLoading;
    
    private Context mContext;
    public SlotNewAward(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.home_slot_newaward, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCheckAllNewAwards = (Button) findViewById(R.id.checkall_new_awards);
		
			
		newAwardGridView = (SelfAdaptiveGridView) findViewById(R.id.home_new_award_gridview);
		// The adapter receives the constant "home" stack name declared above.
		homeNewAwardAdapter = new GoodsAdapter(mContext,SlotNewAward.fragmentStackName);
		newAwardGridView.setAdapter(homeNewAwardAdapter);
		
		mCheckAllNewAwards.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCheckAllNewAwards) {
					isCheckAllNewAwards = false;
					mCheckAllNewAwards.setText(R.string.roll_back);
					getAllGoods();
	                
				} else {
					isCheckAllNewAwards = true;
					mCheckAllNewAwards.setText(R.string.check_all);
					getLastNGoods(4);
				}
				
			}
		});
		
		
		mLoading = (ImageView)findViewById(R.id.loading);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		// A linear interpolator keeps the rotation at an even speed; when no animation is
		// returned, the image simply stays still.
		if(operatingAnim != null) {
			operatingAnim.setInterpolator(new LinearInterpolator());
			mLoading.startAnimation(operatingAnim);
		}
		
		// The first request matches the toggle's starting state, which stands for the short list.
		getLastNGoods(4);
	}
	
	private void getLastNGoods(int n) {
		// Each call starts a new request and responses are applied as they arrive, so the last one
		// to arrive decides what the grid shows.
		HttpGetGoods getTopGoods = new HttpGetGoods(mContext,n);
        getTopGoods.doGet(new HttpBase.OnFinishListener(){

            @Override
            public void onSucess(String response) {
                Type type = new TypeToken<ArrayList<Good>>(){}.getType();
                ArrayList<Good> rcds = new Gson().fromJson(response.trim(), type);
                homeNewAwardAdapter.setData(rcds);
                // Hiding happens once; later responses find the image GONE and skip this step.
                if(mLoading.getVisibility() != View.GONE) {
	    			mLoading.clearAnimation();
	    			mLoading.setVisibility(View.GONE);
	    		}
            }

		  @Override
		  public void onFailure(int errorNo, String strMsg) {
		      
		  }
        });
	}
	
	private void getAllGoods() {
		// Built without a count, unlike the request in getLastNGoods.
		HttpGetGoods getAllGoods = new HttpGetGoods(mContext);
        getAllGoods.doGet(new HttpBase.OnFinishListener(){

            @Override
            public void onSucess(String response) {
                Type type = new TypeToken<ArrayList<Good>>(){}.getType();
                ArrayList<Good> rcds = new Gson().fromJson(response.trim(), type);
                homeNewAwardAdapter.setData(rcds);
                 if(mLoading.getVisibility() != View.GONE) {
	    			mLoading.clearAnimation();
	    			mLoading.setVisibility(View.GONE);
	    		}
            }

		  @Override
		  public void onFailure(int errorNo, String strMsg) {
		      
		  }
        });
	}
}
