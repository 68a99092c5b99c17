package cn.com.veltavia.http.bean;

import com.selmero.os.df.Ccaobb;

/**
 * A task of the home page's new-task list, filled from an offer (Ccaobb) of the offer wall; the
 * offer stays attached for the detail page and the points unit.
 */
public class HomeTask {

	private int id;
	private String title;
	private String imgUrl;
	private String description;
	private int price;
	private Ccaobb ad;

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

	public Ccaobb getAd() {
		return ad;
	}

	public void setAd(Ccaobb ad) {
		this.ad = ad;
	}
}
