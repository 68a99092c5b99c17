/*
 * Displays one give record as a row of time, score, giver and receiver, inflated from its own item
 * layout into this LinearLayout. Giver and receiver turn blue when they equal the phone number
 * stored in local preferences, ignoring case.
 */
package cn.com.veltavia.flow.settting.liubi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.GiveRecordInfo;
import cn.com.veltavia.localdata.LocalPreference;

public class LiubiGiveRecordView extends LinearLayout {
    private Context mContext;
    //data
    private GiveRecordInfo mRecord;

    private TextView mTime;
    private TextView mData;
    private TextView mSender;
    private TextView mReceiver;


    public LiubiGiveRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_liubi_give_record_item,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children come from the layout the constructor inflated into this view, so these
        // lookups find them once inflation finishes.
        mTime = (TextView)findViewById(R.id.time);
        mData = (TextView)findViewById(R.id.data);
        mSender = (TextView)findViewById(R.id.sender);
        mReceiver = (TextView)findViewById(R.id.receiver);
    }

    public void setData(GiveRecordInfo rcd) {
        // Reference check only. Passing the same object again skips every update, while a distinct
        // object with equal fields is rendered again.
        if (mRecord != rcd) {
            mRecord = rcd;
            mTime.setText(mRecord.getInsertTime());
            mSender.setText(mRecord.getGiver());
            mReceiver.setText(mRecord.getReciver());
            mData.setText(String.valueOf(mRecord.getScore()));
            // highlight the local user's own number

            if(mRecord.getGiver().equalsIgnoreCase(LocalPreference.getPhoneNumber(mContext))){
                mSender.setTextColor(Color.BLUE);
            }else{
                // Resetting to black matters because a later setData call on this same view with
                // another record would otherwise keep an earlier blue.
                mSender.setTextColor(Color.BLACK);
            }
            if(mRecord.getReciver().equalsIgnoreCase(LocalPreference.getPhoneNumber(mContext))){
                mReceiver.setTextColor(Color.BLUE);
            }else{
                mReceiver.setTextColor(Color.BLACK);
            }
        }
    }
}
