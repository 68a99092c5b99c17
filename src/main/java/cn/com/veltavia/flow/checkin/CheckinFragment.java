/*
 * Shows the user's check-in calendar and score, and sends a check-in for today. On each resume it
 * first sets the check-in button from the locally saved time. It then fetches the current month's
 * records, which refill checkedDates, mark the calendar, set the score total and set the button
 * again. Today counts as checked if either the saved last check-in time or a server record falls
 * on the same calendar day. A check-in saves the local time and marks the calendar before the
 * request returns, and a failure rolls both back to the server's list.
 */
package cn.com.veltavia.flow.checkin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.calendar.CalendarView;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.CheckInMonthRecord;
import cn.com.veltavia.http.bean.CheckInRecord;
import cn.com.veltavia.http.bean.CheckInResult;
import cn.com.veltavia.http.checkin.HttpCheckIn;
import cn.com.veltavia.http.checkin.HttpGetCheckInRcdCurrentMonth;
import cn.com.veltavia.localdata.LocalPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckinFragment extends Fragment {

	private Context mContext;
	private FragmentManager mfManager;
	private TextView mScoreValue;
	private CalendarView mCalendar;
	private Button mCheckin;
	private int mScore = 0;
	/**
	 * Dates of this month's check-ins as last returned by the server. It stays empty until that
	 * request succeeds, and it is the state the calendar is reset to after a failed check-in.
	 */
	private List<Date> checkedDates = new ArrayList<Date>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_checkin, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs before the request so the button reflects the locally saved time at once; mCheckin
		// is already bound because onViewCreated comes before onResume.
		updateBtnCheckIn();
		loadCurrentMonthCheckInRcd();
	}
	
	/**
	 * show the check-in button only if today has not been checked in
	 */
	private void updateBtnCheckIn(){
		if(isTodayChecked()){
			mCheckin.setVisibility(View.INVISIBLE);
		}else{
			mCheckin.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isTodayChecked(){
		// Days are compared by year, month and day of month in the default time zone, so a saved
		// time of 23:59 yesterday does not match 00:01 today. A saved time of 0, as written after
		// a failed check-in, falls on the epoch day and never matches today.
		Date today = new Date(System.currentTimeMillis());
		Date lastday =new Date(LocalPreference.getLastCheckTime(mContext));
		if(today.getYear() == lastday.getYear()&&today.getMonth()==lastday.getMonth()
				&&today.getDate() == lastday.getDate()){
			return true;
		}else{
			// Reached only when the saved time is not today; a server record for today also
			// counts, so the button hides even when nothing was saved locally.
			for(Date date:checkedDates){
				if(today.getYear() == date.getYear()&&today.getMonth()==date.getMonth()
						&&today.getDate() == date.getDate()){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();
		mScoreValue = (TextView) view.findViewById(R.id.score_value);
		mCalendar = (CalendarView) view.findViewById(R.id.calendar);

		view.findViewById(R.id.title_right_btn).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.title_text_view)).setText(R.string.fragment_checkin_head);
		view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
		((ImageView) view.findViewById(R.id.title_left_btn)).setImageResource(R.drawable.back);

		MyClickListener mMyClickListener = new MyClickListener();
		view.findViewById(R.id.checkin).setOnClickListener(mMyClickListener);
		view.findViewById(R.id.title_left_btn).setOnClickListener(mMyClickListener);
		mCheckin = (Button)view.findViewById(R.id.checkin);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// prevent clicking directly go through
			}
		});
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.checkin:
				checkin();
				break;
			case R.id.title_left_btn:
				mfManager.popBackStack();
				break;
			default:
				break;
			}
		}

	}

	private void updateScoreValue() {
		mScoreValue.setText(String.valueOf(mScore));
	}

	private void checkin() {
		// The local time is saved before the request is sent, so the button hides at once. If the
		// request fails, onFailure undoes this and the calendar mark, so the user can try again.
		reSaveCheckinTime(System.currentTimeMillis());
		mCheckin.setVisibility(View.INVISIBLE);
		mCalendar.addSelectedDate(new Date(System.currentTimeMillis()));
		HttpCheckIn http = new HttpCheckIn(mContext);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String json) {
				Type type = new TypeToken<CheckInResult>() {
				}.getType();
				CheckInResult result = new Gson().fromJson(json.trim(), type);
				if (result != null) {
					// The server's award is added to the running total; for example, a month total
					// of 120 plus an award of 5 shows 125.
					mScore += result.getScore();
					updateScoreValue();
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				reSaveCheckinTime(0);
				// checkedDates holds only server records, so this removes today's early mark;
				// updateBtnCheckIn then shows the button again because the saved time is now 0.
				mCalendar.resetSelectedDate(checkedDates);
				updateBtnCheckIn();
			}
		});
	}

	private void loadCurrentMonthCheckInRcd() {
		HttpGetCheckInRcdCurrentMonth http = new HttpGetCheckInRcdCurrentMonth(mContext);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSucess(String json) {
				Type type = new TypeToken<CheckInMonthRecord>() {
				}.getType();
				CheckInMonthRecord result = new Gson().fromJson(json.trim(), type);
				if (result != null) {
					// Cleared so repeated resumes do not duplicate dates in the list; the calendar
					// itself only gains marks here and is not reset.
					checkedDates.clear();
					for (CheckInRecord rcd : result.getBody()) {
						final Date date = rcd.getInsertDate();
						mCalendar.addSelectedDate(date);
						checkedDates.add(date);
					}
					// The server total replaces any sum built locally from check-in awards.
					mScore = result.getTotal();
					updateScoreValue();
					updateBtnCheckIn();
				}
			}

			// On failure nothing changes, so the score and button keep the state set from the
			// saved time.
			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});
	}
	
	private void reSaveCheckinTime(long time){
		LocalPreference.saveCheckTime(mContext, time);
	}
}
