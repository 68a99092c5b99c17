/*
 * Tile showing one advert's image and text over a layout that also has price and liubi labels,
 * which are hidden for adverts. setAdInfo fills the tile and remembers the advert. The click
 * listener set in onFinishInflate reads that advert to open its URL with an ACTION_VIEW intent.
 * setAdInfo relies on the views and bitmap loader set up in onFinishInflate, so it must run after
 * inflation finishes.
 */
package cn.com.veltavia.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.Advert;
import cn.com.veltavia.localdata.LocalPreference;

import net.tsz.afinal.FinalBitmap;

public class ShadeTextImageView extends RelativeLayout {

    private Context mContext;
    private ImageView mImage;
    private TextView mName;
    private TextView mPrice;
    private TextView mLiubi;
    private FinalBitmap mBitmapLoader;
    private Advert mAd;

    public ShadeTextImageView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_view_image_tag, this, true);
    }

    public ShadeTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_view_image_tag, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImage = (ImageView) findViewById(R.id.image);
        mName = (TextView) findViewById(R.id.name);
        mPrice = (TextView) findViewById(R.id.price);
        mLiubi = (TextView) findViewById(R.id.liubi);
        // One FinalBitmap loader per tile, used by setAdInfo to fetch the advert image into
        // mImage.
        mBitmapLoader = FinalBitmap.create(mContext);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when no advert is set or the ad type is neither of the two.
                if (mAd != null) {
                    switch (mAd.getAdType()) {
                        case Advert.AD_TYPE_SHOW:
                            // plain web link
                            Uri uri1 = Uri.parse(mAd.getAdUrl());
                            Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
                            mContext.startActivity(it1);
                            break;
                        // The phone number is appended as a "?pk_user=" query. With URL "u" and no
                        // saved number, the result is "u?pk_user=null", since concatenating null
                        // prints "null".
                        case Advert.AD_TYPE_LINK:
                            // link that carries the user's phone number
                            Uri uri = Uri.parse(mAd.getAdUrl() + "?pk_user=" + LocalPreference.getPhoneNumber(mContext));
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(it);
                            break;
                        default:
                            break;
                    }
                }


            }
        });
    }

    /**
     * Takes a non-null advert: its fields are read at once, and the same advert is what later
     * clicks use. The price and liubi labels are hidden on every call and are never shown again by
     * this class.
     */
    public void setAdInfo(Advert ad) {
        mAd = ad;
        mBitmapLoader.display(mImage, mAd.getAdSrc());
        mName.setText(mAd.getAdContent());
        mLiubi.setVisibility(View.GONE);
        mPrice.setVisibility(View.GONE);
    }

}
