/*
 * Read-only ledger entry; the time stays text as received, and the score is a whole number.
 */
package cn.com.veltavia.http.bean;

/**
 * One entry of the score ledger: when, what for, and how much.
 */
public class IncomeRecordDetail {
	private String insertTime;
	private String desc;
	private int score;

	public String getInsertTime() {
		return insertTime;
	}

	public String getDesc() {
		return desc;
	}

	public int getScore() {
		return score;
	}
}
