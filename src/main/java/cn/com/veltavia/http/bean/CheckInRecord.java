/*
 * Holds one check-in entry as an fkUser string plus its raw time text; getInsertDate turns that
 * text into a Date on demand.
 */
package cn.com.veltavia.http.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CheckInRecord {

	private String fkUser;
	private String insertTime;

	/**
	 * Parses only the "yyyy-MM-dd" prefix, so any trailing time part is ignored and the result is
	 * midnight in the default time zone; text that does not match logs the stack trace and yields
	 * null.
	 */
	public Date getInsertDate() {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.SIMPLIFIED_CHINESE);
		try {
			date = sdf.parse(this.insertTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public String getFkUser() {
		return fkUser;
	}

	public void setFkUser(String fkUser) {
		this.fkUser = fkUser;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

}
