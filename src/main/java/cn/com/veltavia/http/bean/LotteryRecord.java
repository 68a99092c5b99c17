/*
 * Holds one lottery entry: a float bonus, an fkUser string, the time text and a string ticket id,
 * each with a plain getter and setter.
 */
package cn.com.veltavia.http.bean;

public class LotteryRecord {
	/**
	 * Float precision is limited, so a fractional bonus like 0.1 is only an approximation.
	 */
	private float bonus;
	private String fkUser;
	private String insertTime;
	private String ticketId;

	public float getBonus() {
		return bonus;
	}

	public void setBonus(float bonus) {
		this.bonus = bonus;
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

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

}
