/*
 * Shows one advertising entry made of an image, a title, a description and a remaining-count
 * label. Initial values come from XML attributes read in the constructor and are pushed into the
 * child views in onFinishInflate, so setters that touch those views, and setData, work only after
 * inflation has finished. A click checks the UnionAd given to setData and either calls the
 * registered EnterListener or shows a toast.
 */
package cn.com.veltavia.flow.job;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.UnionAd;

/**
 * @description 广告显示类，可以在布局文件中配置广告内容 <br/>
 * 要支持自动识别上报次数的，请调用 {@link #setData(UnionAd)}
 */
public class AdvertItemView extends LinearLayout {

    /**
     * headImage, title and content start from the XML attributes; their setters store the value
     * and update the matching child view.
     */
    private Drawable headImage;
    private String title;
    private String content;
    private int score;
    private SquareImageView mHeadImageView;
    private TextView mHeadTextView;
    private TextView mContentTextView;
    private TextView mRuleTimes;
    /**
     * Shown in the count label by initView until setData replaces it with the ad's surplus;
     * nothing else writes it.
     */
    private int timesByDay = 0;
    /**
     * Starts as a no-op listener so the click handler can call onEnter without a null check;
     * setEnterListener keeps this true by ignoring null.
     */
    private EnterListener mListener = new EmptyEnterListener();
    private UnionAd mAd;
    private Context mContext;

    public AdvertItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The child layout is inflated first, then the styled attributes are read; recycle
        // releases the TypedArray, so it must follow the last read.
        LayoutInflater.from(context).inflate(R.layout.layout_advert_view, this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdvertItemView);
        // A missing score falls back to 0.
        headImage = array.getDrawable(R.styleable.AdvertItemView_headImage);
        title = array.getString(R.styleable.AdvertItemView_headTitle);
        content = array.getString(R.styleable.AdvertItemView_content);
        score = array.getInteger(R.styleable.AdvertItemView_score, 0);
        array.recycle();
    }

    /**
     * @return drawable of the head image
     */
    public Drawable getHeadImage() {
        return headImage;
    }

    public void setHeadImage(Drawable headImage) {
        this.headImage = headImage;
        mHeadImageView.setImageDrawable(headImage);
    }

    /**
     *
     * @return title of view
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        mHeadTextView.setText(title);
    }

    /**
     *
     * @return content text
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        mContentTextView.setText(content);
    }

    /**
     *
     * @return the score
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        // Only stores the value; no child view shows the score.
        this.score = score;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child-view fields stay null until this point, so setTitle, setContent, setHeadImage
        // or setData called earlier would fail on them.
        mHeadImageView = (SquareImageView) findViewById(R.id.image);
        mHeadTextView = (TextView) findViewById(R.id.title);
        mContentTextView = (TextView) findViewById(R.id.des);
        mRuleTimes = (TextView) findViewById(R.id.rule_times);
        initView();

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three outcomes: an ad with surplus above 0 calls onEnter; an ad with surplus 0
                // or below shows the daily-limit toast; no ad yet, because setData was never
                // called, shows the network toast.
                if (mAd != null && mAd.getSurplus() > 0) {
                    mListener.onEnter();
                } else {
                    if (mAd != null) {
                        Toast.makeText(AdvertItemView.this.mContext, "当日次数已用完", Toast.LENGTH_SHORT).show();                        
                    } else {
                    	Toast.makeText(AdvertItemView.this.mContext, "网络连接有问题", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initView() {
        mHeadImageView.setImageDrawable(headImage);
        mHeadTextView.setText(title);
        mContentTextView.setText(content);
        // timesByDay is 0 here, so the label reads 0 until setData shows the real surplus.
        mRuleTimes.setText(String.valueOf(timesByDay));
    }


    /**
     * enter listener
     */
    public void setEnterListener(EnterListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    /**
     * 通过广告对象更新视图
     */
    public void setData(UnionAd ad) {
        // ad must be non-null. Its description replaces the content text, and its surplus, e.g. 3,
        // goes into the count label and later decides whether clicks enter. Title and image are
        // left unchanged.
        mAd = ad;
        mContentTextView.setText(mAd.getAdDesc());
        mRuleTimes.setText(String.valueOf(mAd.getSurplus()));
    }

    private class EmptyEnterListener implements EnterListener {

        @Override
        public void onEnter() {
        }
    }

    public interface EnterListener {
        /**
         * when user press the enter button, this method will be called
         */
        void onEnter();
    }
}
