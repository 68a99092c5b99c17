/*
 * Home banner slider filled from a server ad list. After inflation it requests the ads, adds one
 * image slide per ad to the SliderLayout and starts auto cycling. Tapping a slide opens an ad URL
 * with an ACTION_VIEW intent.
 */
package cn.com.veltavia.flow.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.com.veltavia.debug.DEBUG;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.ad.HttpGetHomeAds;
import cn.com.veltavia.http.bean.Advert;
import cn.com.veltavia.localdata.LocalPreference;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SlotSliderImageView extends LinearLayout{
	private Context mContext;
	
    private SliderLayout sliderShow;
    /**
     * Set by each successful response; the click handlers read it at click time instead of holding
     * their own ad.
     */
    private ArrayList<Advert> mAdList;
    
    public SlotSliderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.home_slot_slider, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		sliderShow = (SliderLayout) findViewById(R.id.slider);
		getLastNAdvert();
	}
	
	private void getLastNAdvert() {
		HttpGetHomeAds http = new HttpGetHomeAds(mContext);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String response) {
            		DEBUG.funSlideView("get adver sucess=", response);
                Type type = new TypeToken<ArrayList<Advert>>(){}.getType();
                mAdList = new Gson().fromJson(response.trim(), type);
                // A null parse adds no slides and leaves auto cycling unstarted.
                if(mAdList == null) {
                	return;
                }
                for(Advert ad : mAdList) {
                	 DefaultSliderView textSliderView = new DefaultSliderView(mContext);
     	             textSliderView.image(ad.getAdSrc());
     	             textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						
						@Override
						public void onSliderClick(BaseSliderView slider) {
							// The ad is picked by the slider's current position; type 2 ads get
							// the stored phone number appended as a pk_user query parameter, while
							// other types open their URL unchanged.
							if(mAdList.get(sliderShow.getCurrentPosition()).getAdType() == 2) {
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdList.get(sliderShow.getCurrentPosition()).getAdUrl() + "?pk_user=" + LocalPreference.getPhoneNumber(mContext))));
							} else {
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdList.get(sliderShow.getCurrentPosition()).getAdUrl())));
							}
							
						}
					});
     	             sliderShow.addSlider(textSliderView);
                }
                // Cycling starts only after every slide has been added.
                sliderShow.startAutoCycle();
            }

          @Override
          public void onFailure(int errorNo, String strMsg) {
        	  // Failures are only logged and no slides are added.
        	  DEBUG.funSlideView("get adver err=", strMsg);
          }
        });
	}
}
