/*
 * Data holder with a string key pkHcode and int fields carrier, city, province and section, each
 * with a plain getter and setter; no field is checked or derived from another.
 */
package cn.com.veltavia.http.bean;

public class HCode {
	private int carrier;
	private int city;
	private String pkHcode;
	private int province;
	private int section;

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

	public String getPkHcode() {
		return pkHcode;
	}

	public void setPkHcode(String pkHcode) {
		this.pkHcode = pkHcode;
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

}
