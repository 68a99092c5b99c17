/*
 * Shows a ranking list screen with a back button in the shared title bar. onCreate builds the list
 * adapter, onViewCreated wires the title bar, the list and the loading image, and every onResume
 * calls getUserRank. The first successful download is kept in mRank and handed to the adapter, so
 * later resumes reuse it instead of fetching again. A failed download leaves mRank null, so the
 * next resume retries. The loading image spins only while a request is outstanding.
 */
package cn.com.veltavia.flow.settting.ranking;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.UserRank;
import cn.com.veltavia.http.user.HttpGetUserRank;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RankFragment extends Fragment {

    private FragmentManager mfManager;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView titleTextView;

    private Context mContext;
    private RankItemAdapter mRankAdapter;
    private ListView mRankList;
    /**
     * Cached ranking from the last successful parse; null means not loaded yet, which makes
     * getUserRank go to the network.
     */
    private List<UserRank> mRank;
    /**
     * Rotating loading indicator, looked up in onViewCreated; getUserRank touches it from
     * onResume, which the fragment lifecycle runs after the view has been created.
     */
    private ImageView mLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The adapter is created before any view exists so that onViewCreated can attach it to the
        // list and getUserRank can fill it.
        mRankAdapter = new RankItemAdapter(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so returning to this screen either rebinds the
        // cached ranking or retries a load that failed earlier.
        getUserRank();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mfManager = getFragmentManager();
        leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
        rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
        titleTextView = (TextView) view.findViewById(R.id.title_text_view);

        // INVISIBLE rather than GONE keeps the hidden button's space in the title bar layout.
        view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setImageResource(R.drawable.back);
        rightImageView.setVisibility(View.INVISIBLE);
        titleTextView.setText(getResources().getString(R.string.fragment_ranking_head));

        leftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back pops this fragment off the back stack, returning to the screen that added
                // it.
                mfManager.popBackStack();
            }
        });
        mRankList = (ListView) view.findViewById(R.id.rank_list);
        mRankList.setAdapter(mRankAdapter);

        // Swallow clicks so they do not reach the fragment underneath
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mLoading = (ImageView) view.findViewById(R.id.loading);
    }

    private void getUserRank() {

        // Cached path: rebind the stored list and make sure the spinner is stopped; the GONE check
        // skips the clear when it is already hidden.
        if (mRank != null) {
            mRankAdapter.setData(mRank);
            if (mLoading.getVisibility() != View.GONE) {
                mLoading.clearAnimation();
                mLoading.setVisibility(View.GONE);
            }
        } else {
            // Show and spin the loading image while the request is in flight.
            mLoading.setVisibility(View.VISIBLE);
            Animation operatingAnim = null;
            operatingAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.loading_rotate);
            if (operatingAnim != null) {
                // A linear interpolator keeps the rotation speed constant, so repeated cycles
                // don't slow down at each turn.
                operatingAnim.setInterpolator(new LinearInterpolator());
                mLoading.startAnimation(operatingAnim);
            }

            HttpGetUserRank http = new HttpGetUserRank(mContext);
            http.doGet(new HttpBase.OnFinishListener() {

                @Override
                public void onSucess(String response) {
                    // The anonymous TypeToken subclass captures the generic List<UserRank> type,
                    // which Gson needs to build UserRank elements rather than plain maps.
                    Type type = new TypeToken<List<UserRank>>() {
                    }.getType();
                    // Surrounding whitespace is trimmed before parsing, and the parsed list
                    // becomes the cache. Gson returns null for an empty body, which leaves the
                    // cache unset so the next resume fetches again.
                    mRank = new Gson().fromJson(response.trim(), type);
                    if (mRank != null) {
                        mRankAdapter.setData(mRank);
                    }
                    if (mLoading.getVisibility() != View.GONE) {
                        mLoading.clearAnimation();
                        mLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int errNo, String errMsg) {
                    // mRank stays null on failure, so the spinner is stopped, a short toast is
                    // shown, and the next onResume requests again.
                    if (mLoading.getVisibility() != View.GONE) {
                        mLoading.clearAnimation();
                        mLoading.setVisibility(View.GONE);
                    }
                    Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
