/*
 * Intro pager reached on first run: a ViewPager filled by ViewPagerAdapter, plus left and right
 * arrow images that page back and forward. The activity registers itself as the page change
 * listener. Swiping and arrow taps both end in setCurrentDot, which keeps currentIndex in step
 * with the page shown. The arrow handlers rely on that index to choose the next page.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;

    // 底部小点的图片
    private ImageView[] dots;

    // 记录当前选中位置
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // 初始化页面
        initViews();

        // 初始化底部小点
        initDots();
    }

    private void initViews() {
        vpAdapter = new ViewPagerAdapter(this);

        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
    }

    private void initDots() {
        // Index 0 holds the left arrow and index 1 the right arrow.
        dots = new ImageView[2];

        dots[0] = (ImageView) findViewById(R.id.left);
        dots[0].setVisibility(View.GONE);
        dots[1] = (ImageView) findViewById(R.id.right);
        dots[1].setVisibility(View.GONE);
        dots[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bounded by the adapter count, so a tap on the last page does nothing. With three
                // pages, only indices 0 and 1 move forward.
                if (currentIndex < (vpAdapter.getCount() - 1)) {
                    vp.setCurrentItem(currentIndex + 1, true);
                }

            }
        });

        dots[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the first page does nothing, so the pager never receives a negative
                // index.
                if (currentIndex > 0) {
                    vp.setCurrentItem(currentIndex - 1, true);
                }
            }
        });

        // Matches the pager's starting page and is set before any page change arrives.
        currentIndex = 0;
        dots[currentIndex].setVisibility(View.INVISIBLE);
    }

    private void setCurrentDot(int position) {
        // 如果是设置的当前位置 或者 position越界 则返回
        if (position < 0 || position > vpAdapter.getCount() - 1
                || currentIndex == position) {
            // Out-of-range positions and the page already recorded are ignored. With four pages,
            // position 4 or a repeat of 2 returns here without touching the arrows or
            // currentIndex.
            return;
        }

        if (position == 0) {
            dots[0].setVisibility(View.INVISIBLE);
            dots[1].setVisibility(View.INVISIBLE);
        } else if (position == vpAdapter.getCount() - 1) {
            dots[0].setVisibility(View.INVISIBLE);
            dots[1].setVisibility(View.INVISIBLE);

        } else {
            dots[0].setVisibility(View.INVISIBLE);
            dots[1].setVisibility(View.INVISIBLE);
        }

        // Updated only after the checks pass, so the arrow handlers always step from a valid page.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        // 设置底部小点选中状态
        setCurrentDot(pos);
    }
}
