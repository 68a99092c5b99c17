/*
 * Carries one message together with the province, carrier and city codes it targets, its text, its
 * id and an int flag for whether it is active. The class has only getters and setters and checks
 * no value, so any int or null string passes through unchanged.
 */
package cn.com.veltavia.http.bean;

public class MsgInfo {
	private int province;
	private int carrier;
	private int city;
	private String infoMsg;	//信息内容
	private int active; //是否活动中
	private int pkInfo;	//信息id
	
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
	public String getInfoMsg() {
		return infoMsg;
	}
	public void setInfoMsg(String infoMsg) {
		this.infoMsg = infoMsg;
	}
	public int getPkInfo() {
		return pkInfo;
	}
	public void setPkInfo(int pkInfo) {
		this.pkInfo = pkInfo;
	}
	public int getProvince() {
		return province;
	}
	public void setProvince(int province) {
		this.province = province;
	}
}
