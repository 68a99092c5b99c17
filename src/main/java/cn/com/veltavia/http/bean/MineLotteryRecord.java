/*
 * Lottery ticket record whose status code is turned into display text: waiting, no win, or a win
 * with the bonus amount appended.
 */
package cn.com.veltavia.http.bean;

/**
 * One of the user's lottery tickets. data is "r,r,r,r,r,r#b" as it was bet; status is 0 until
 * the draw, then 1 for no win or 2 for a win of bonus yuan.
 */
public class MineLotteryRecord {
	private static final int STATUS_WAITING = 0;
	private static final int STATUS_NO_WIN = 1;
	private static final int STATUS_WIN = 2;

	private String insertTime;
	private String data;
	private int status;
	private float bonus;

	public String getInsertTime() {
		return insertTime;
	}

	public String getData() {
		return data;
	}

	public String getStatusDescription() {
		switch (status) {
		case STATUS_WAITING:
			return "等待开奖";
		case STATUS_NO_WIN:
			return "未中奖";
		case STATUS_WIN:
			// Float concatenation prints the bonus with a decimal part; for example, 5 gives
			// "中奖5.0元".
			return "中奖" + bonus + "元";
		// Unknown status codes give empty text.
		default:
			return "";
		}
	}
}
