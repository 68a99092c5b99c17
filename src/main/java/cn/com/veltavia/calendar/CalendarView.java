/*
 * Shows one month as a grid of up to six weeks of seven day cells, with a year/month title.
 * onFinishInflate collects the cells in display order and calls initDate, which takes the current
 * month and renders it. initMonthDate fills mMonthDate with the Sunday-started days before the
 * 1st, every day of the month and the days after it up to a full week. resetView pairs that list
 * with the cells by index and hides the rest. resetYearMonth, resetSelectedDate and
 * addSelectedDate change the shared state and call resetView again.
 */
package cn.com.veltavia.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {
	
	private TextView       mTitle;
	private Context        mContext;
	private int            mYear;
	/**
	 * Zero-based like Calendar.MONTH; the title shows it plus one.
	 */
	private int            mMonth;
	/**
	 * Captured once, to the millisecond, in initDate; isCurDate compares grid dates against it.
	 */
	private Date           curDate;
	
	
	/**
	 * Matched by year, month and day only, so the time of day in a selected Date does not matter.
	 */
	private List<Date>         mSelectedDate = new ArrayList<Date>();
	/**
	 * Grid days in display order; its size is always a multiple of 7, from 28 (a Sunday-started
	 * February of 28 days) up to 42.
	 */
	private List<Date>         mMonthDate    = new ArrayList<Date>();
	/**
	 * Index i of this list shows mMonthDate.get(i), so the order of the adds below is the display
	 * order.
	 */
	private List<CalendarCell> mCellList     = new ArrayList<CalendarCell>();
	
	
	
	public CalendarView(Context context) {
        super(context);
        
        mContext = context;
        
        LayoutInflater.from(context).inflate(R.layout.calendar_view_layout, this, true);
    }
	
	public CalendarView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		
		mContext = context;
		
        LayoutInflater.from(context).inflate(R.layout.calendar_view_layout, this, true);
	}
	
	@SuppressLint("NewApi")
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        mContext = context;
        
        LayoutInflater.from(context).inflate(R.layout.calendar_view_layout, this, true);
    }
	
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mTitle              = (TextView) findViewById(R.id.title_year_month);
        
        // Cells go in row by row, seven per row, and the order has to match the day order of
        // mMonthDate because resetView pairs them by position.
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_01));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_02));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_03));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_04));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_05));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_06));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_07));
        
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_11));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_12));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_13));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_14));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_15));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_16));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_17));
        
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_21));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_22));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_23));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_24));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_25));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_26));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_27));
        
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_31));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_32));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_33));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_34));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_35));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_36));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_37));
        
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_41));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_42));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_43));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_44));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_45));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_46));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_47));
        
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_51));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_52));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_53));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_54));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_55));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_56));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_57));
        
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_61));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_62));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_63));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_64));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_65));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_66));
        mCellList.add((CalendarCell)findViewById(R.id.date_cell_67));
        
        // Runs last because resetView writes to mTitle and every cell found above.
        initDate();
    }
	
	
	private void initDate()
	{
		curDate = new Date(System.currentTimeMillis());
		// getYear counts from 1900, so adding 1900 gives the full year that Calendar.set expects.
		mYear    = curDate.getYear() + 1900;
		mMonth   = curDate.getMonth();  // begin at number 0
		
		initMonthDate(mYear,mMonth);
		resetView();
	}
	
	
	private void initMonthDate(int year,int month)
	{
		// set(year, month, 1) changes only the date fields, so every Date built here keeps the
		// time of day this method runs at.
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(year, month, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so perdays is 0 to 6 leading days.
		int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
		
		// number of leading days from the previous month, weeks start on Sunday
		int perdays = dayofweek - 1;
		// The calendar is reset to the 1st on each pass because add changes it; if the 1st is a
		// Wednesday (4), perdays is 3 and the days 1st-3, 1st-2 and 1st-1 are added in ascending
		// order.
		while(perdays > 0){
			calendar.set(year, month, 1);
			calendar.add(Calendar.DAY_OF_YEAR, -perdays); 
			mMonthDate.add(calendar.getTime());
			perdays --;
		}
		
		calendar.set(year, month, 1);
		// Stops once the calendar rolls into the next month, leaving it on the 1st of that month
		// for the padding below.
		while(calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month){
			
			mMonthDate.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_YEAR, 1); 
		}
		
		// Pads with days of the next month to finish the last week: 3 leading days plus 30 month
		// days give 33, so 2 more are added to reach 35.
		while(mMonthDate.size() % 7 != 0){
			mMonthDate.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_YEAR, 1); 
		}
	}
	
	
	/**
	 * month is 0-based. curDate is left unchanged, so the today test still uses the date captured
	 * in initDate.
	 */
	public void resetYearMonth(int year,int month)
	{
		this.mYear  = year;
		this.mMonth = month;
		// initMonthDate only appends, so the old month has to be cleared first.
		mMonthDate.clear();
		initMonthDate(year, month);
		resetView();
	}
	
	
	public void resetSelectedDate(List<Date> dates)
	{
		mSelectedDate.clear();
		mSelectedDate.addAll(dates);
		resetView();
	}
	
	
	public void addSelectedDate(Date date)
	{
		// No duplicate check; a repeated date only means isSelected finds the first copy.
		mSelectedDate.add(date);
		resetView();
	}
	
	
	private void resetView()
	{
		// Month is shown one-based, so mMonth 0 gives "year/1".
		mTitle.setText(new StringBuilder(String.valueOf(mYear)).append("/").append(mMonth+1).toString());
		
		int i= 0;
		for(CalendarCell cell : mCellList){
			
			// Cells past the list end are set GONE, so a 35-day grid hides the sixth row and a
			// 28-day grid hides two rows.
			if(i<mMonthDate.size()){
				cell.setVisibility(View.VISIBLE);
				cell.setDate(mMonthDate.get(i),
						isCurDate(mMonthDate.get(i)),
						isCurMonth(mMonthDate.get(i)),
						isSelected(mMonthDate.get(i)) ? CalendarCell.STATUS_SELECTED : CalendarCell.STATUS_NOT_SELECTED);
			}
			else{
				cell.setVisibility(View.GONE);
			}
			i++;
		}
	}
	
	
	/**
	 * Leading and trailing padding days belong to the previous or next month, so they give false
	 * here and their cells stay blank.
	 */
	private boolean isCurMonth(Date date)
	{
		// Compares only the month field, against the month shown.
		return mMonth == date.getMonth();
	}
	
	
	private boolean isCurDate(Date date)
	{
		// compareTo gives 0 only when both Dates hold the same millisecond time.
		return date.compareTo(curDate) == 0;
	}
	
	
	private boolean isSelected(Date date)
	{
		boolean selected = false;
		
		for(Date idate : mSelectedDate){
			// Linear scan over the selected list, stopping at the first date whose year, month and
			// day all match.
			if(idate.getYear() == date.getYear() && 
					idate.getMonth() == date.getMonth() &&
					idate.getDate()  == date.getDate()){
				
				selected = true;
				break;
			}
		}
		
		return selected;
	}

}
