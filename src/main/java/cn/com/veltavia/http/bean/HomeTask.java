/*
 * Mutable holder for a home task. Setters fill the id, title, image URL, price and attached offer,
 * and getters read them back; the price is a whole number.
 */
package cn.com.veltavia.http.bean;

import com.selmero.os.df.AppSummary;

/**
 * A task of the home page's new-task list, filled from an offer (AppSummary) of the offer wall; the
 * offer stays attached for the detail page and the points unit.
 */
public class HomeTask {

	private int id;
	private String title;
	private String imgUrl;
	private String description;
	private int price;
	/**
	 * The offer is kept as given, so changes to that object show through getAd.
	 */
	private AppSummary ad;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDescription() {
		return description;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public AppSummary getAd() {
		return ad;
	}

	public void setAd(AppSummary ad) {
		this.ad = ad;
	}
}
