/*
 * Read-only day record; the score is kept as text, so callers must parse it themselves.
 */
package cn.com.veltavia.http.bean;

/**
 * Score earned on one day. date is "yyyy-MM-dd"; score is sent as text holding a plain integer.
 */
public class MineIncomeRecord {
	private String date;
	private String score;

	public String getDate() {
		return date;
	}

	public String getScore() {
		return score;
	}
}
