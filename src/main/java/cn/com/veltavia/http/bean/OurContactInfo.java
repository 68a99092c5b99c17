/*
 * Read-only contact details: address, phone, fax, post and QQ number, all kept as text.
 */
package cn.com.veltavia.http.bean;

public class OurContactInfo {
	private String address;
	private String phone;
	private String fax;
	private String post;
	private String qq;

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getPost() {
		return post;
	}

	public String getQQ() {
		return qq;
	}
}
