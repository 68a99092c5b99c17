/*
 * Lists give records that load once, when the view finishes inflating. It binds a ListView to a
 * LiubiGiveRecordAdapter, spins a loading icon and fetches records through HttpGetGiveRecord. Gson
 * parses the JSON array in the response into GiveRecordInfo objects and hands them to the adapter.
 * Success and failure both stop and hide the icon, and failure also shows a short toast.
 */
package cn.com.veltavia.flow.settting.liubi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.veltavia.debug.DEBUG;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.GiveRecordInfo;
import cn.com.veltavia.http.income.HttpGetGiveRecord;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PageLiebiGive extends LinearLayout{
    private Context mContext;

    private LiubiGiveRecordAdapter mAdapter;
    private ListView mLiubiList;

    private ImageView mLoading;

    public PageLiebiGive(Context ctx) {
        super(ctx);
        mContext = ctx;
        LayoutInflater.from(mContext).inflate(R.layout.page_layout_liubi_give,this,true);
    }
    public PageLiebiGive(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.page_layout_liubi_give,this,true);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLiubiList = (ListView)findViewById(R.id.liubi_list);
        // The adapter is attached before the request, so rows appear as soon as setData hands it
        // the parsed list.
        mAdapter = new LiubiGiveRecordAdapter(mContext);
        mLiubiList.setAdapter(mAdapter);

        mLoading = (ImageView)findViewById(R.id.loading);
        mLoading.setVisibility(View.VISIBLE);
        // A linear interpolator makes the spinner turn at a steady speed instead of easing in and
        // out.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
        if (operatingAnim != null) {
            operatingAnim.setInterpolator(new LinearInterpolator());
            mLoading.startAnimation(operatingAnim);
        }

        // The request starts here, so each inflation of this page issues exactly one fetch.
        getLiubiGive();
    }

    private void getLiubiGive(){
        DEBUG.fragLiuBi("page give","get info");
        HttpGetGiveRecord http = new HttpGetGiveRecord(mContext);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String response) {
                DEBUG.fragLiuBi("page give sucess", response);
                // TypeToken keeps the generic element type, so Gson builds GiveRecordInfo objects
                // instead of untyped maps.
                Type type = new TypeToken<ArrayList<GiveRecordInfo>>() {}.getType();
                // Trimmed so a blank body parses to null. A body that is not JSON, such as an error
                // page, ends the load as a failure.
                ArrayList<GiveRecordInfo> list;
                try {
                    list = new Gson().fromJson(response.trim(), type);
                } catch (JsonSyntaxException e) {
                    // Sends a parse error down the failure path with errNo 0, which hides the
                    // spinner and shows the toast. The return skips the success cleanup.
                    onFailure(0, e.getMessage());
                    return;
                }
                // A null result, as from a blank body, leaves the adapter's data unchanged but
                // still hides the spinner.
                if(list!=null) {
                    mAdapter.setData(list);
                }
                // The visibility check makes hiding repeatable: once the spinner is gone, a second
                // call does nothing.
                if (mLoading.getVisibility() != View.GONE) {
                    mLoading.clearAnimation();
                    mLoading.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(int errNo, String errMsg) {
                DEBUG.fragLiuBi("page give failed", errMsg);
                if (mLoading.getVisibility() != View.GONE) {
                    mLoading.clearAnimation();
                    mLoading.setVisibility(View.GONE);
                }
                Toast.makeText(mContext,"加载失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
