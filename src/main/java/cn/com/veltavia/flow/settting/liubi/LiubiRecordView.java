/*
 * Displays one income record as a row of insert time, description and score, inflated from its own
 * item layout into this LinearLayout.
 */
package cn.com.veltavia.flow.settting.liubi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.IncomeRecordDetail;

public class LiubiRecordView extends LinearLayout {
    private Context mContext;
    //data
    private IncomeRecordDetail mRecord;

    private TextView mTime;
    private TextView mData;
    private TextView mDesc;


    public LiubiRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_liubi_record_item,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTime = (TextView)findViewById(R.id.time);
        mData = (TextView)findViewById(R.id.data);
        mDesc = (TextView)findViewById(R.id.desc);
    }

    public void setData(IncomeRecordDetail rcd) {
        // Identity check. The same object passed again leaves the text untouched, and any other
        // record, even with equal fields, rewrites all three views.
        if (mRecord != rcd) {
            mRecord = rcd;
            mTime.setText(mRecord.getInsertTime());
            mDesc.setText(mRecord.getDesc());
            // String.valueOf turns the score into its text form before display.
            mData.setText(String.valueOf(mRecord.getScore()));
        }
    }
}
