/*
 * Lists income detail records that load once, when the view finishes inflating. It binds a
 * ListView to a LiubiRecordAdapter, starts a rotating loading icon and requests records through
 * HttpGetScoreDetail. Gson turns the response's JSON array into IncomeRecordDetail objects for the
 * adapter. Success and failure both stop and hide the icon, and failure adds a short toast.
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
import cn.com.veltavia.http.bean.IncomeRecordDetail;
import cn.com.veltavia.http.income.HttpGetScoreDetail;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PageLiubiZhuan extends LinearLayout{
    private Context mContext;

    private LiubiRecordAdapter mAdapter;
    private ListView mLiubiList;

    private ImageView mLoading;

    public PageLiubiZhuan(Context ctx) {
        super(ctx);
        mContext = ctx;
        LayoutInflater.from(mContext).inflate(R.layout.page_layout_liubi_zhuan,this,true);
    }
    public PageLiubiZhuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.page_layout_liubi_zhuan,this,true);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLiubiList = (ListView)findViewById(R.id.liubi_list);
        // Attaching the adapter before the request lets rows appear as soon as setData receives
        // the parsed list.
        mAdapter = new LiubiRecordAdapter(mContext);
        mLiubiList.setAdapter(mAdapter);

        mLoading = (ImageView)findViewById(R.id.loading);
        mLoading.setVisibility(View.VISIBLE);
        // loadAnimation's result is null-checked before use. The linear interpolator keeps the
        // rotation at a constant rate.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
        if (operatingAnim != null) {
            operatingAnim.setInterpolator(new LinearInterpolator());
            mLoading.startAnimation(operatingAnim);
        }

        // One fetch per inflation, since this is the only call site of getAllRecord.
        getAllRecord();
    }

    private void getAllRecord(){
        DEBUG.fragLiuBi("page zhuan","get info");
        HttpGetScoreDetail http = new HttpGetScoreDetail(mContext);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String response) {
                DEBUG.fragLiuBi("page zhuan sucess", response);
                // The TypeToken subclass captures ArrayList<IncomeRecordDetail>, so Gson creates
                // typed records rather than maps.
                Type type = new TypeToken<ArrayList<IncomeRecordDetail>>() {}.getType();
                // Trimmed so a blank body parses to null. A body that is not JSON, such as an error
                // page, ends the load as a failure.
                ArrayList<IncomeRecordDetail> list;
                try {
                    list = new Gson().fromJson(response.trim(), type);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is handled as a failure with errNo 0. The spinner is hidden
                    // and the toast is shown, and the return skips the success branch.
                    onFailure(0, e.getMessage());
                    return;
                }
                // A blank body yields null here, which keeps the current adapter data while the
                // spinner is still cleared.
                if(list!=null) {
                    mAdapter.setData(list);
                }
                // Checking for GONE first means clearing twice is harmless if both callbacks run.
                if (mLoading.getVisibility() != View.GONE) {
                    mLoading.clearAnimation();
                    mLoading.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(int errNo, String errMsg) {
                DEBUG.fragLiuBi("page zhuan failed", errMsg);
                if (mLoading.getVisibility() != View.GONE) {
                    mLoading.clearAnimation();
                    mLoading.setVisibility(View.GONE);
                }
                Toast.makeText(mContext,"加载失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
