/*
 * Custom row showing an image and a title, both of which can be set from XML attributes of the
 * IntegralwallView styleable. The constructors inflate the child layout and read the attributes
 * into fields. onFinishInflate then finds the child views and applies those fields, after which
 * setTitle and setImage change the views directly.
 */
package cn.com.veltavia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

public class IntegralwallItemView extends LinearLayout {
    private Context mContext;
    private ImageView imageView;
    private TextView titleTextView;
    private Drawable image;
    private String title = "";

    public IntegralwallItemView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.integralwall_item_view, this, true);
    }

    public IntegralwallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.integralwall_item_view, this, true);
        // getString returns null for an absent title, and that null then overwrites the ""
        // default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IntegralwallView);

        title = array.getString(R.styleable.IntegralwallView_title_text);
        image = array.getDrawable(R.styleable.IntegralwallView_img);

        // The TypedArray must be recycled once both values are read.
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.integralwall_item_img);
        titleTextView = (TextView) findViewById(R.id.integralwall_item_title);
        // Without an img attribute, the layout's own image is left in place.
        if (image != null) {
            imageView.setImageDrawable(image);
        }
        titleTextView.setText(title);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setImage(Drawable img) {
        if (img != null) {
            imageView.setImageDrawable(img);
        }
    }


}
