/*
 * Describes one ticket by its type code, carrier and province codes, id, a description and the
 * ticket number. The class is only plain fields with getters and setters. It runs no checks, so an
 * unset int reads as 0 and an unset string reads as null.
 */
package cn.com.veltavia.http.bean;

public class TicketInfo {
	
	private int ticketType;		//消费券类型
	private int carrier;	//运营商
	private int pkTicket;	//流程券ID
	private int province;	//省份
	private String ticketDesc;	//券描述
	private String ticketPwd;	//券号
	/**
	 * 
	 * @return 运营商
	 */
	public int getCarrier() {
		return carrier;
	}
	public void setCarrier(int carrier) {
		this.carrier = carrier;
	}

	/**
	 * 
	 * @return 流程券ID
	 */
	public int getPkTicket() {
		return pkTicket;
	}
	public void setPkTicket(int pkTicket) {
		this.pkTicket = pkTicket;
	}
	
	/**
	 * 
	 * @return 省份
	 */
	public int getProvince() {
		return province;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	
	/**
	 * 
	 * @return 券描述
	 */
	public String getTicketDesc() {
		return ticketDesc;
	}
	public void setTicketDesc(String ticketDesc) {
		this.ticketDesc = ticketDesc;
	}
	
	/**
	 * 
	 * @return 券号
	 */
	public String getTicketPwd() {
		return ticketPwd;
	}
	public void setTicketPwd(String ticketPwd) {
		this.ticketPwd = ticketPwd;
	}
	
	public int getTicketType() {
		return ticketType;
	}
	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}
}
