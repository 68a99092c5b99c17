/*
 * Shows the user's current score, total score and a line chart of recent income. When the layout
 * is inflated, both texts are set to 0 and the chart is seeded with the last seven dates, ending
 * today, each with a score of 0. Two requests are then sent: the income records redraw the chart,
 * and the user info fills in the two scores and is kept in mUser. updateLiubi repeats only the
 * user-info request, to refresh the scores.
 */
package cn.com.veltavia.flow.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.MineIncomeRecord;
import cn.com.veltavia.http.bean.UserInfo;
import cn.com.veltavia.http.income.HttpIncomeRecord;
import cn.com.veltavia.http.user.HttpGetUserInfo;
import cn.com.veltavia.views.LineView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LastStatisticView extends LinearLayout {
	
	private Context mContext;
	
	private LineView lineView;
	private TextView mHistoryView;
	private TextView mScoreView;
	/**
	 * The latest parsed user info. It is null before the first response, after a failure or when
	 * the body parses to null.
	 */
	private UserInfo mUser;
	

	
	public LastStatisticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_last_statistic_mine, this, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mHistoryView = (TextView)findViewById(R.id.history_score);
		mScoreView = (TextView)findViewById(R.id.score);
		// Zero placeholders stay until getUserInfo succeeds.
		mScoreView.setText(String.valueOf(0));
		mHistoryView.setText(mContext.getString(R.string.history_score, 0));
		
		lineView = (LineView)findViewById(R.id.line_view);	// 收入变化曲线视图
		lineView.setDrawDotLine(true);			// 是否画点线
		lineView.setShowPopup(1);			// 设置显示popup的方式
		// The chart is seeded before the requests, so it has axes and a flat line even if the
		// income request fails.
		initLineView();
		
		// 求最近七天的流币收入
		getLast7DayIncome();
		
		getUserInfo();
	}
	
	/**
	 * May return null, because it only reflects the last getUserInfo result or the value set
	 * through setmUser.
	 */
	public UserInfo getmUser() {
		return mUser;
	}

	public void setmUser(UserInfo mUser) {
		this.mUser = mUser;
	}

	private void initLineView() {
		Calendar calendar = Calendar.getInstance();
		ArrayList<String> dateArrayList = new ArrayList<String>();
		
		// The calendar moves back six days and then forward one day six times, so the seventh
		// label is today's date.
		calendar.add(Calendar.DAY_OF_YEAR, -6);
		dateArrayList.add(formatDate(calendar.getTime()));
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		dateArrayList.add(formatDate(calendar.getTime()));
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		dateArrayList.add(formatDate(calendar.getTime()));
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		dateArrayList.add(formatDate(calendar.getTime()));
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		dateArrayList.add(formatDate(calendar.getTime()));
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		dateArrayList.add(formatDate(calendar.getTime()));
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		dateArrayList.add(formatDate(calendar.getTime()));
		
		// LineView takes a list of series. This one series holds seven zeros to match the seven
		// date labels.
		ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> zeroScores = new ArrayList<Integer>();
		zeroScores.add(0);
		zeroScores.add(0);
		zeroScores.add(0);
		zeroScores.add(0);
		zeroScores.add(0);
		zeroScores.add(0);
		zeroScores.add(0);
		
		dataLists.add(zeroScores);
		lineView.setBottomTextList(dateArrayList);
		lineView.setDataList(dataLists);
	}
	
	/** 格式化日期显示 */
	private String formatDate(Date date) {
		// Labels carry only month and day, with no year.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		return sdf.format(date);
	}
	
	/** 格式化日期显示 */
	private String formatDateStr(String date) {
		// Income dates are parsed as year-month-day and rewritten as month/day. If parsing fails,
		// the trace is printed and the input string is returned unchanged as the label.
		SimpleDateFormat sdfpars = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date day = sdfpars.parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
			date = sdf.format(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	/** 获取最近七天的流币收入 */
	private void getLast7DayIncome() {
		HttpIncomeRecord http = new HttpIncomeRecord(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {

				Type type = new TypeToken<ArrayList<MineIncomeRecord>>(){}.getType();
				ArrayList<MineIncomeRecord> rcds = new Gson().fromJson(t.trim(), type);
				
				ArrayList<String> dateArrayList = new ArrayList<String>();
				ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
				ArrayList<Integer> scores = new ArrayList<Integer>();
				ArrayList<MineIncomeRecord> displayRcds = new ArrayList<MineIncomeRecord>();
				
				// 取最后1－7条记录以供显示
				int length = rcds == null ? 0 : rcds.size();
				// An empty or null response keeps the chart already drawn, either the zero line or an
				// earlier result.
				if (length < 1) return ;
				// With 10 records, i runs from 3 to 9, keeping the last seven in the order they
				// were received.
				if (length > 7) {	// 只取最后7条记录
					for (int i = length-7; i < length; i++) {
						displayRcds.add(rcds.get(i));
					}
				} 
				else {
					displayRcds.addAll(rcds);
				}
				
				for (int i = 0; i < displayRcds.size(); i++) {
					
					MineIncomeRecord record = displayRcds.get(i);
					// Labels come from the records' own dates, so days with no record are not
					// filled in and the chart gets 1 to 7 points.
					dateArrayList.add(formatDateStr(record.getDate()));
					// Scores arrive as strings. A value that is not an integer makes parseInt
					// throw NumberFormatException inside this callback.
					scores.add(Integer.parseInt(record.getScore()));
				}
				dataLists.add(scores);
				lineView.setBottomTextList(dateArrayList);
				lineView.setDataList(dataLists);
			}
			
			// A failure leaves the chart as it was, either the zero line or an earlier result.
			@Override
			public void onFailure(int errNo, String errMsg) {
				
			}
		});
	}
	
	/*============================================================*/
	/* 	def:		获取用户信息，主要用于获取流币
	/*	@para		无
	/*	@return		无
	/*============================================================*/
	private void getUserInfo() {
		HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(mContext);
		httpGetUserInfo.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				
				Type type = new TypeToken<UserInfo>(){}.getType();
				// mUser is overwritten even when the parse gives null, which leaves the displayed
				// scores unchanged.
				mUser = new Gson().fromJson(t.trim(), type);
				
				if (mUser != null && mScoreView != null) mScoreView.setText(String.valueOf(mUser.getUserScore()));
				if (mUser != null && mHistoryView != null)mHistoryView.setText(mContext.getString(R.string.history_score, mUser.getTotalScore()));
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				// Clearing mUser does not reset the texts, so the last shown scores remain.
				mUser = null;
			}
		});
	}
	
	/**
	 * Public refresh of the two score texts. It repeats the user-info request and leaves the chart
	 * untouched.
	 */
	public void updateLiubi() {
		getUserInfo();
	}
}
