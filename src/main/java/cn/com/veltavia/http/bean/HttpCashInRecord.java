/*
 * Data holder for one cash record: fkUser, time text, real name, an email string, the int key
 * pkZhifubao, a double amount and an int deal code, each with a plain getter and setter.
 */
package cn.com.veltavia.http.bean;

public class HttpCashInRecord {
	private String fkUser;
	private String insertTime;
	private String realName;
	private String zhifubaoEmail;
	private int pkZhifubao;
	/**
	 * Stored as a double, so amounts such as 0.1 are binary approximations and comparing two
	 * computed amounts with == can fail.
	 */
	private double money;
	private int deal;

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

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getZhifubaoEmail() {
		return zhifubaoEmail;
	}

	public void setZhifubaoEmail(String zhifubaoEmail) {
		this.zhifubaoEmail = zhifubaoEmail;
	}

	public int getPkZhifubao() {
		return pkZhifubao;
	}

	public void setPkZhifubao(int pkZhifubao) {
		this.pkZhifubao = pkZhifubao;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getDeal() {
		return deal;
	}

	public void setDeal(int deal) {
		this.deal = deal;
	}

}
