/*
 * Shows a screen with a title bar, a two-page swipe pager whose pages are inflated from two
 * layouts, and two text labels that act as tabs. Three places keep the labels' colors in step with
 * the current page: the page-change listener, the label click handlers and onResume. All three use
 * the same highlight and dim pair. The back icon pops the fragment manager's back stack. mContext
 * is taken from the activity in onCreate and is later used by the adapter to inflate pages.
 */
package cn.com.veltavia.flow.settting.liubi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

public class LiubiFragment extends Fragment {
    private Context mContext;
    private FragmentManager mfManager;
    private TextView mGives;
    private TextView mIncome;
    //Head Area
    private TextView titleTextView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    //viewpager
    private ViewPager mViewPager;
    private PagerAdapter mPageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_liubi, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recoloring is skipped while the pager field is unset. Otherwise page 0 highlights
        // mIncome and any other index highlights mGives, the same mapping that onPageSelected
        // uses.
        if(mViewPager!=null) {
            if (mViewPager.getCurrentItem() == 0) {
                mIncome.setTextColor(0xffffa500);
                mGives.setTextColor(0xff808080);
            } else {
                mIncome.setTextColor(0xff808080);
                mGives.setTextColor(0xffffa500);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mfManager = getFragmentManager();

        leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
        rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
        titleTextView = (TextView) view.findViewById(R.id.title_text_view);


        // INVISIBLE rather than GONE keeps the hidden buttons' space in the title bar layout.
        view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setImageResource(R.drawable.back);
        rightImageView.setVisibility(View.INVISIBLE);
        titleTextView.setText(getResources().getString(R.string.fragment_liubi_head));
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen by popping the top back-stack entry of the manager captured
                // above.
                mfManager.popBackStack();
            }
        });

        // consume clicks so they do not reach views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        //----------view page area --------------
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPageAdapter = new PagerAdapter() {
            // PAGE_SIZE must equal pageid's length, because instantiateItem indexes pageid by
            // position. Position 0 is the income layout and 1 is the give layout.
            private int PAGE_SIZE = 2;
            private int[] pageid = new int[]{R.layout.layout_page_liubi_income,R.layout.layout_page_liubi_give};

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // The default result tells the pager that existing pages never move, so
                // notifyDataSetChanged does not rebuild them.
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with no parent, so the inflater does not attach it. addView then adds
                // it to the pager. The view itself is returned as the page key, which
                // isViewFromObject and destroyItem compare and remove.
                View view = (View) LayoutInflater.from(mContext).inflate(pageid[position], null);
                container.addView(view);
                return view;
            }

            @Override
            public int getCount() {
                return PAGE_SIZE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return (view == object);
            }
        };
        mViewPager.setAdapter(mPageAdapter);
        // Fires on swipes and on setCurrentItem calls that change the page. It reads mIncome and
        // mGives, which are bound just below. It only runs on later page changes, after that
        // binding.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    mIncome.setTextColor(0xffffa500);
                    mGives.setTextColor(0xff808080);
                }else{
                    mIncome.setTextColor(0xff808080);
                    mGives.setTextColor(0xffffa500);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //--------------- label zone
        mIncome = (TextView)view.findViewById(R.id.income);
        mGives = (TextView)view.findViewById(R.id.gives);
        mIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to page 0 with animation and recolors at once. onPageSelected applies
                // the same colors again if the page actually changes.
                mViewPager.setCurrentItem(0,true);
                mIncome.setTextColor(0xffffa500);
                mGives.setTextColor(0xff808080);
            }
        });
        mGives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1,true);
                mIncome.setTextColor(0xff808080);
                mGives.setTextColor(0xffffa500);
            }
        });
    }
}
