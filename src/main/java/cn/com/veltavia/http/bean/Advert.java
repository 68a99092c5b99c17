/*
 * Data holder for one advert: content and source text, a URL, a type code, the key pkAd, and int
 * fields active, carrier, city, os and province, each with a plain getter and setter. The two
 * constants name the adType values.
 */
package cn.com.veltavia.http.bean;

public class Advert {

	/**
	 * Nothing in this class checks that adType equals one of these; setAdType stores any int
	 * unchanged.
	 */
	public static final int AD_TYPE_SHOW = 1;
	public static final int AD_TYPE_LINK = 2;

	private int active;
	private String adContent;
	private String adSrc;
	private int adType;
	private String adUrl;
	private int carrier;
	private int city;
	private int os;
	private int pkAd;
	private int province;

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public String getAdContent() {
		return adContent;
	}

	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}

	public String getAdSrc() {
		return adSrc;
	}

	public void setAdSrc(String adSrc) {
		this.adSrc = adSrc;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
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

	public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public int getPkAd() {
		return pkAd;
	}

	public void setPkAd(int pkAd) {
		this.pkAd = pkAd;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

}
