/*
 * Builds a tab title row over a ViewPager: one clickable TextView per title, laid out with equal
 * weight, plus a coloured bar along the bottom that slides under the selected title. The
 * constructor registers the view as the pager's page-change listener, so clicks only call
 * setCurrentItem, and onPageSelected drives the visual change. Selections are queued, so each
 * slide animation runs to its end before the next one begins. Text colours and currentIndex change
 * only when an animation ends. With more than five titles the row is hidden and a PagerTabStrip
 * placed inside the pager is used instead; after that, the indicator setters act on that strip.
 */
package cn.dm.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dm.android.data.db.PreferenceHelper;
import cn.dm.android.data.db.TemplateStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CustomTitleBar4ViewPager extends RelativeLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Cast from the constructor's context, so that context must be an Activity. It is used to
     * build child views, read strings and get the display metrics.
     */
    private Activity mActivity = null;
    private ViewPager mViewPager = null;
    private PagerTabStrip mPtsTitle = null;

    private LinearLayout titleContainer = null;
    private ImageView indicatorView = null;
    private TextView previousTab;
    private TextView currentTab;
    private TextView bulletView;

    /**
     * Set only by setUsingDefaultTitle, which always creates mPtsTitle first. So while this is
     * true, mPtsTitle is non-null and this row is GONE.
     */
    private boolean usingDefaultTitle = false;
    private int normalColor = Color.RED;
    private int selectColor = Color.RED;
    /**
     * Screen width divided by the title count, set by setViewPagerTitleNames. It is both the
     * indicator's width and the step of each slide, and it stays 0 until titles are set.
     */
    private float tabWidth = 0f;
    /**
     * Index of the title whose colours are applied. In the custom row it changes only when a slide
     * animation ends, so it can lag behind the pager during queued moves.
     */
    private int currentIndex = 0;

    /**
     * Padding given to each title TextView when it is created, so setTitleTextPaddind must run
     * before setViewPagerTitleNames to take effect.
     */
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;

    /**
     * Target indices of pending slides. The head is the slide now running; later entries wait for
     * onAnimationEnd to start them.
     */
    private Queue<Integer> pendingQueue = null;
    private List<TextView> titleViews = null;
    private TemplateStore selectListener = null;


    public CustomTitleBar4ViewPager(Context context, ViewPager viewPager) {
        super(context);
        this.mActivity = (Activity) context;

        // The bar is a fixed 42dp high and fills the parent's width; the indicator is 4dp tall and
        // pinned to the bottom.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                PreferenceHelper.dpToPx(getContext(), 42)));

        /** 添加滑条 **/
        indicatorView = new ImageView(mActivity);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, PreferenceHelper.dpToPx(getContext(), 4));
        // Bottom alignment keeps the bar under the titles. It is laid out at x 0, and translation,
        // not layout, moves it to later tabs.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorView.setLayoutParams(layoutParams);
        indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        indicatorView.setBackgroundColor(selectColor);
        addView(indicatorView);

        /** 标题添加 **/
        titleContainer = new LinearLayout(mActivity);
        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleContainer.setLayoutParams(l);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleContainer);

        pendingQueue = new LinkedList<Integer>();
        this.mViewPager = viewPager;
        titleViews = new ArrayList<TextView>();
        // Takes the pager's single page-change listener slot, replacing any listener set earlier.
        mViewPager.setOnPageChangeListener(this);

    }

    private void initViews() {

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                PreferenceHelper.dpToPx(getContext(), 42)));

        /** 添加滑条 **/
        indicatorView = new ImageView(mActivity);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, PreferenceHelper.dpToPx(getContext(), 4));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorView.setLayoutParams(layoutParams);
        indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        indicatorView.setBackgroundColor(selectColor);
        addView(indicatorView);

        /** 标题添加 **/
        titleContainer = new LinearLayout(mActivity);
        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleContainer.setLayoutParams(l);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleContainer);

    }

    private void resetQueue() {
        pendingQueue = new LinkedList<Integer>();
    }

    private ViewPager getViewPager() {
        return this.mViewPager;
    }

    public void setViewPagerAdapter() {

    }

    public final void setBulletVisibility(int visibility) {
        // No bullet is made for fewer than two titles or for the default strip (more than five).
        if (bulletView != null) {
            bulletView.setVisibility(visibility);
        }
    }

    public void setViewPagerTitleNames(String[] stringsId, float textSize,
            int normalColor, int selectColor) {
        setViewPagerTitleNames(stringsId, textSize, normalColor, selectColor, null);
    }

    public void setTitleTextPaddind(int left, int top, int right, int bottom) {
        this.mPaddingLeft = left;
        this.mPaddingRight = right;
        this.mPaddingTop = top;
        this.mPaddingBottom = bottom;
    }

    public void setViewPagerTitleNames(String[] stringsId, float textSize,
            int normalColor, int selectColor, int[] drawableLeftId) {

        // More than five titles switches to the PagerTabStrip and builds no views here, in line
        // with onClick mapping ids only up to 10005.
        if (stringsId.length > 5) {
            setUsingDefaultTitle(selectColor);
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        LinearLayout.LayoutParams bulletLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.normalColor = normalColor;
        this.selectColor = selectColor;
        Paint paint = new Paint();
        for (int i = 0; i < stringsId.length; i++) {
            LinearLayout ll = new LinearLayout(mActivity);
            ll.setLayoutParams(layoutParams);
            ll.setGravity(Gravity.CENTER);

            TextView tabTitleView = new TextView(mActivity);
            // Ids run from 10000 upward so onClick can turn the clicked view back into a page
            // index: id 10002 maps to page 2.
            tabTitleView.setId(i + 10000);
            tabTitleView.setText(stringsId[i]);
            tabTitleView.setTextColor(normalColor);
            tabTitleView.setTextSize(textSize);
            tabTitleView.setGravity(Gravity.CENTER);
            tabTitleView.setSingleLine(true);
            tabTitleView.setLayoutParams(bulletLayoutParams);

            tabTitleView.setOnClickListener(this);
            tabTitleView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            // Icons are optional per title; a shorter drawable array leaves the later titles
            // without one.
            if (drawableLeftId != null && drawableLeftId.length > i) {
                tabTitleView.setCompoundDrawablesWithIntrinsicBounds(drawableLeftId[i], 0, 0, 0);
            }

            ll.addView(tabTitleView);

            // The bullet sits beside the second title inside the same wrapper and starts
            // INVISIBLE. animateIndicatorTo hides it again when page 1 is reached.
            if (i == 1) {
                bulletView = new TextView(mActivity);
                bulletView.setText("●"); // ●
                bulletView.setTextColor(Color.RED);
                bulletView.setTextSize(textSize);
                bulletView.setVisibility(View.INVISIBLE);
                bulletLayoutParams.leftMargin = 10;
                bulletView.setLayoutParams(bulletLayoutParams);
                bulletView.setGravity(Gravity.CENTER);
                ll.addView(bulletView);
            }
            titleContainer.addView(ll, i);

            // The first title starts in the selected colour to match the initial currentIndex of
            // 0.
            if (i == 0) {
                paint.setTextSize(tabTitleView.getTextSize());
                tabTitleView.setTextColor(selectColor);
                tabTitleView.setSelected(true);
            }
            titleViews.add(tabTitleView);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Example: a 1080 px wide screen with three titles gives tabWidth 360, so the bar covers
        // one third of the width and slides in 360 px steps. The width comes from the display, not
        // from this view.
        tabWidth = (float) screenWidth / (float)(stringsId.length);
        LayoutParams para = (LayoutParams) indicatorView.getLayoutParams();
        para.width = (int) tabWidth;
        indicatorView.setLayoutParams(para);
    }

    private void applyTitleSpan(int index, SpannableString s) {
        if (titleViews.size() > index) {
            int len = s.length();
            int textSize = (int)titleViews.get(index).getTextSize();
            if (len > 4) {
                AbsoluteSizeSpan spanTextSize = new AbsoluteSizeSpan(textSize - 2);
                s.setSpan(spanTextSize, 4, (len), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleViews.get(index).setText(s);
        }
    }

    public void setViewPagerTitleNames(int[] stringsId, float textSize,
            int normalColor, int selectColor) {
        String[] namesStr = new String[stringsId.length];

        for (int i = 0; i < namesStr.length; i++) {
            namesStr[i] = mActivity.getString(stringsId[i]);
        }

        this.setViewPagerTitleNames(namesStr, textSize, normalColor, selectColor);
    }

    public void setViewPagerTitleNames(int[] stringsId, float textSize,
            int normalColor, int selectColor, int[] drawableLeftId) {
        String[] namesStr = new String[stringsId.length];

        for (int i = 0; i < namesStr.length; i++) {
            namesStr[i] = mActivity.getString(stringsId[i]);
        }

        this.setViewPagerTitleNames(namesStr, textSize, normalColor, selectColor, drawableLeftId);
    }

    /**
     * Reapplies the stored tabWidth to the bar; before titles are set, this makes the bar 0 px
     * wide.
     */
    public void setIndicatorWidthUseWeight() {
        LayoutParams para = (LayoutParams) indicatorView.getLayoutParams();
        para.width = (int) tabWidth;
        indicatorView.setLayoutParams(para);
    }

    /**
     * Hides this row and shows a PagerTabStrip added to the pager as a top decor child. The strip
     * is created once and reused, so later calls only recolour it.
     */
    public void setUsingDefaultTitle(int color) {
        usingDefaultTitle = true;
        setVisibility(View.GONE);
        if (mPtsTitle == null) {
            mPtsTitle = new PagerTabStrip(mActivity);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.gravity = Gravity.TOP;
            mViewPager.addView(mPtsTitle, params);
        }
        mPtsTitle.setVisibility(View.VISIBLE);
        mPtsTitle.setTextColor(color);
        mPtsTitle.setTabIndicatorColor(color);
        mPtsTitle.setDrawFullUnderline(true);
    }

    public void setIndicatorColor(int color) {
        if (usingDefaultTitle) {
            mPtsTitle.setTabIndicatorColor(color);
            mPtsTitle.setDrawFullUnderline(true);
        } else
            indicatorView.setBackgroundColor(color);
    }

    /**
     * Height is in pixels, not dp. The call is ignored in default-title mode, where the strip
     * draws its own indicator.
     */
    public void setIndicatorHeight(int height) {
        if (!usingDefaultTitle) {
            View indicatorView = this.indicatorView;
            LayoutParams params = (LayoutParams) indicatorView
                    .getLayoutParams();
            if (params != null) {
                params.height = height;
                indicatorView.setLayoutParams(params);
            }
        }
    }

    /**
     * Only affects the PagerTabStrip; the custom row has no full underline to hide.
     */
    public void setIndicatorSpitLineGone() {
        if (usingDefaultTitle) {
            mPtsTitle.setDrawFullUnderline(false);
        }
    }

    private void enqueueAnimation(int index) {
        pendingQueue.offer(index);
        if (pendingQueue.size() == 1) {
            animateIndicatorTo(index);
        }
    }

    /**
     * Translation is relative to the bar's laid-out place at x 0, so the start and end are both
     * absolute tab offsets. Moving from tab 1 to tab 3 with tabWidth 360 runs from 360 to 1080.
     * fillAfter keeps the bar at the end position after the 200 ms run.
     */
    private void animateIndicatorTo(final int index) {
        Animation animation = new TranslateAnimation(tabWidth * currentIndex, tabWidth * index, 0, 0);
        if (index == 1) {
            if (bulletView.getVisibility() == View.VISIBLE) {
                bulletView.setVisibility(View.INVISIBLE);
            }
        }
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The colour and selection swap, the currentIndex update and the dequeue happen only
            // here, so the next queued slide starts from the tab just reached. For example, queue
            // [2, 3] starting from tab 0 animates 0 to 2, then 2 to 3.
            @Override
            public void onAnimationEnd(Animation animation) {
                previousTab = titleViews.get(currentIndex);
                previousTab.setTextColor(normalColor);
                currentTab = titleViews.get(index);
                currentTab.setTextColor(selectColor);

                previousTab.setSelected(false);
                currentTab.setSelected(true);
                currentIndex = index;
                pendingQueue.poll();
                if (pendingQueue.size() > 0)
                    animateIndicatorTo(pendingQueue.peek());
            }
        });
        indicatorView.startAnimation(animation);
    }

    private void selectPosition(int index) {
        if (usingDefaultTitle)
            currentIndex = index;
        else {
            pendingQueue.offer(index);
            if (pendingQueue.size() == 1)
                animateIndicatorTo(index);
        }
    }

    /**
     * Any unmapped id, including 10000, gives index 0. The pager is only asked to move; the slide
     * follows through onPageSelected.
     */
    @Override
    public void onClick(View v) {
        int index = 0;
        switch (v.getId()) {
            case 10001:
                index = 1;
                break;
            case 10002:
                index = 2;
                break;
            case 10003:
                index = 3;
                break;
            case 10004:
                index = 4;
                break;
            case 10005:
                index = 5;
                break;

            default:
                break;
        }
        // A click on the tab that is already current is ignored.
        if (currentIndex != index)
            mViewPager.setCurrentItem(index);
    }

    public void setOnViewPageSelectListener(TemplateStore listener) {
        this.selectListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (selectListener != null) {
            TemplateStore listener = selectListener;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Clicks and swipes both arrive here. In default mode only the index is recorded; otherwise
     * the position is queued and started at once if nothing is running.
     */
    @Override
    public void onPageSelected(int position) {
        if (usingDefaultTitle)
            currentIndex = position;
        else {
            pendingQueue.offer(position);
            // A size of 1 means the queue was empty, so no animation's end would start this slide.
            if (pendingQueue.size() == 1)
                animateIndicatorTo(position);
        }
        if (selectListener != null) {
            TemplateStore listener = selectListener;
        }
    }
}
