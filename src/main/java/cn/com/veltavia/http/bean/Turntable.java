/*
 * Describes one turntable period: its id, carrier, city and province codes, unit price, duration
 * text, active flag, group and period numbers, and the URL for the table and its prizes. It also
 * holds the list of prizes offered in that period. getPrizes returns the very list given to
 * setPrizes, so changes made through either reference show in the other.
 */
package cn.com.veltavia.http.bean;

import java.util.List;

public class Turntable {
	
	private int pkTurntable;
	private int carrier;	//运营商
	private int city;	//地市
	private int province;	//省份
	private int tablePrice;	//转盘的单价
	private String duration;
	/**
	 * An int flag rather than a boolean, as in MsgInfo.
	 */
	private int active;
	private int section;	//转盘组
	private int issue;		//转盘期次
	private String tableUrl;	//转盘+奖品的url
	/**
	 * Null until setPrizes is called, so callers that iterate it must allow for that.
	 */
	private List<Prize> prizes;	//本期中的所有奖品

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getCarrier() {
		return carrier;
	}

	public void setCarrier(int carrier) {
		this.carrier = carrier;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getIssue() {
		return issue;
	}

	public void setIssue(int issue) {
		this.issue = issue;
	}

	public int getPkTurntable() {
		return pkTurntable;
	}

	public void setPkTurntable(int pkTurntable) {
		this.pkTurntable = pkTurntable;
	}

	public List<Prize> getPrizes() {
		return prizes;
	}

	public void setPrizes(List<Prize> prizes) {
		this.prizes = prizes;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public int getTablePrice() {
		return tablePrice;
	}

	public void setTablePrice(int tablePrice) {
		this.tablePrice = tablePrice;
	}

	public String getTableUrl() {
		return tableUrl;
	}

	public void setTableUrl(String tableUrl) {
		this.tableUrl = tableUrl;
	}
}
