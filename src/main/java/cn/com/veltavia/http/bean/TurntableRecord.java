/*
 * Records one claimed turntable prize: the linked ticket id, the claim time as text, the prize and
 * the user who won it.
 */
package cn.com.veltavia.http.bean;

public class TurntableRecord {
	
	/**
	 * Codes 0 and 1 equal LuckJoy.REAL_REAL and REAL_LIUBI in value; this class does not read them
	 * itself.
	 */
	public static final int TYPE_REAL = 0;
	public static final int TYPE_LIUBI = 1;
	
	/** 关联的券ID */
	private int fkTicket;
	/** 领取日期 */
	private String insertTime;
	/** 奖品信息 */
	private Prize prize;
	/** 用户信息 */
	private UserInfo user;

	public int getFkTicket() {
		return fkTicket;
	}

	public void setFkTicket(int fkTicket) {
		this.fkTicket = fkTicket;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public Prize getPrize() {
		return prize;
	}

	public void setPrize(Prize prize) {
		this.prize = prize;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
