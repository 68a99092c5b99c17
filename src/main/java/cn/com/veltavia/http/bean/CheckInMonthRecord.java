/*
 * Read-only holder for a month's check-in total and its record list.
 */
package cn.com.veltavia.http.bean;

import java.util.List;

/**
 * The current month's check-ins and the score they earned in total.
 */
public class CheckInMonthRecord {
	private int total;
	private List<CheckInRecord> body;

	public int getTotal() {
		return total;
	}

	public List<CheckInRecord> getBody() {
		return body;
	}
}
