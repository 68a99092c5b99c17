/*
 * Describes one partner ad network entry: name, description, status, id, a manually entered
 * currency amount and the amount still to be credited to users. The ADCOM_* strings are values
 * that adcom can hold. adcomStatus follows the STATUS_* codes, where 0 is active and 1 is closed.
 */
package cn.com.veltavia.http.bean;

public class UnionAd {
	//联盟广告状态：0=活动，1=关闭
	public static final int STATUS_ACITIVE = 0;
	public static final int STATUS_DEAD = 1;
	public static final String ADCOM_BAIDU = "baidu";
	public static final String ADCOM_CHUKONG = "chukong_android";
	public static final String ADCOM_ANWO = "anwo_android";
	public static final String ADCOM_YIJIFEN = "yijifen_android";
	
	/**
	 * Shares the value 1 with STATUS_DEAD but is a separate code; no field in this class stores an
	 * ad type.
	 */
	public static final int ADTYPE_BAIDU = 1;
	private String adDesc;	//广告描述
	private String adcom;	//广告名
	private int adcomStatus;	//广告状态
	private int pkAdcom;	//广告ID
	private int score;	//手动填的流币积分数
	/**
	 * Set independently of score; nothing here keeps surplus at or below score.
	 */
	private int surplus;//剩余计入到用户中的流币
	
	public int getSurplus() {
		return surplus;
	}
	
	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}
	
	public String getAdDesc() {
		return adDesc;
	}
	public void setAdDesc(String adDesc) {
		this.adDesc = adDesc;
	}
	public String getAdcom() {
		return adcom;
	}
	public void setAdcom(String adcom) {
		this.adcom = adcom;
	}
	public int getAdcomStatus() {
		return adcomStatus;
	}
	public void setAdcomStatus(int adcomStatus) {
		this.adcomStatus = adcomStatus;
	}
	public int getPkAdcom() {
		return pkAdcom;
	}
	public void setPkAdcom(int pkAdcom) {
		this.pkAdcom = pkAdcom;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
