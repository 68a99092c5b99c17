/*
 * Holds one exchange entry: the exchanged Good, a UserInfo, a ticket key and the time text, each
 * with a plain getter and setter.
 */
package cn.com.veltavia.http.bean;

public class ExchangeRecord {
	/**
	 * Same value as Good.TYPE_REAL (0), so it can be compared directly with good.getGoodType().
	 */
	public static final int TYPE_REAL = Good.TYPE_REAL;// 实物类型订单

	private int fkTicket;// 转盘奖券表外键
	private Good good;// 商品表
	private String insertTime;// 兑换时间
	private UserInfo user;// 用户信息

	public int getFkTicket() {
		return fkTicket;
	}

	public void setFkTicket(int fkTicket) {
		this.fkTicket = fkTicket;
	}

	public Good getGood() {
		return good;
	}

	public void setGood(Good good) {
		this.good = good;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

}
