/*
 * Row view for one good: it shows the picture, name and price, and reports a tap on the row to its
 * callback. GoodListAdapter binds each row with setGood and registers itself with setCallback.
 */
package cn.com.veltavia.flow.buy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.Good;

import net.tsz.afinal.FinalBitmap;

public class GoodItemView extends LinearLayout {
    private Context mContext;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mPrice;
    private Button mBuy;
    private Good mGood;
    private FinalBitmap mBitmapLoader;

    /**
     * Starts as a no-op, so a tap before setCallback runs does nothing and needs no null check.
     */
    private CALLBACK mCallback = new EmptyCallback();

    public interface CALLBACK {
        void onGoodSelected(Good good);
    }

    private class EmptyCallback implements CALLBACK {
        @Override
        public void onGoodSelected(Good good) {
        }
    }

    public GoodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates the row layout into this view itself, because attachToRoot is true.
        LayoutInflater.from(context).inflate(R.layout.layout_list_good_item, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up here, once inflation is done; setGood needs them and the
        // bitmap loader to be ready first.
        mBitmapLoader = FinalBitmap.create(mContext);
        mImage = (ImageView) findViewById(R.id.image);
        mTitle = (TextView) findViewById(R.id.title);
        mPrice = (TextView) findViewById(R.id.price);
        mBuy = (Button) findViewById(R.id.buy);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onGoodSelected(mGood);
            }
        });
    }

    public void setGood(Good good) {
        // A recycled row that already shows this same object is not bound again, which avoids
        // reloading its picture.
        if (mGood == good) {
            return;
        }

        mGood = good;
        mBitmapLoader.display(mImage, mGood.goodPic);
        mTitle.setText(mGood.getGoodName());
        // The score is divided by 1000 as a float; for example, 12500 is shown as "12.5".
        mPrice.setText(String.valueOf((float)mGood.getGoodScore() / 1000));
    }

    public void setCallback(CALLBACK callback) {
        // Null is ignored and the previous callback is kept.
        if (callback == null) {
            return;
        }

        mCallback = callback;
    }
}
