/*
 * Draws one day cell of a month grid. It inflates its own layout and finds the text view with id
 * content. From the date, in-month flag and status passed to setDate, it shows the day number and
 * picks a background: days outside the shown month stay blank, and a selected day in the month
 * gets the selected drawable. setDate redraws through reInit, which needs mContent from
 * onFinishInflate, so it must come after inflation has finished.
 */
package cn.com.veltavia.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.com.veltavia.flow.R;

import java.util.Date;

public class CalendarCell extends RelativeLayout {
	
	/**
	 * Status codes for setDate; any other value falls to the switch default and looks the same as
	 * not selected.
	 */
	public static final int STATUS_NOT_SELECTED = 0;
	public static final int STATUS_SELECTED     = 1;
	
	private boolean  isCurDate;
	private boolean  isCurMonth;
	private Date     mDate;
	private int      mStatus = STATUS_NOT_SELECTED;
	private SquareTextView  mContent;
	
	
	public CalendarCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.calendar_cell_layout, this, true);
    }
	
	public CalendarCell(Context context,AttributeSet attrs)
	{
		super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.calendar_cell_layout, this, true);
	}
	
	public CalendarCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.calendar_cell_layout, this, true);
    }
	
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mContent = (SquareTextView) findViewById(R.id.content);
        reInit();
    }
	
	
	public void setDate(Date date,boolean curdate,boolean curmonth,int status)
	{
		mDate       = date;
		isCurDate   = curdate;
		isCurMonth  = curmonth;
		mStatus     = status;
		
		reInit();
	}
	
	
	private void reInit()
	{
		if(mDate == null){
			mContent.setText(null);
			setBackgroundResource(R.color.bg_celandar_cell);
		}
		else{
			// getDate is the day of the month, so a date on the fifth shows "5".
			mContent.setText(String.valueOf(mDate.getDate()));
			
			if(! isCurMonth){
				mContent.setText(null);
				setBackgroundResource(R.color.bg_celandar_cell);
			}
			else{
				// The plain background is set first so that a cell which was selected loses the
				// selected drawable when it is redrawn as not selected.
				setBackgroundResource(R.color.bg_celandar_cell);
				
				if(isCurDate){
					switch (mStatus) {
					case STATUS_NOT_SELECTED:
						break;
					case STATUS_SELECTED:
						setBackgroundResource(R.drawable.block_current_month_selected);
						break;
					default:
						break;
					}
				}
				else{
					switch (mStatus) {
					case STATUS_NOT_SELECTED:
						break;
					case STATUS_SELECTED:
						setBackgroundResource(R.drawable.block_current_month_selected);
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
}
