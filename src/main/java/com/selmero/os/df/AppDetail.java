/*
 * Extends an offer summary with version, screenshots, description, category, author and edit time.
 * It implements two screen interfaces whose getters all map onto these fields or onto
 * AppSummary's. getSize answers the summary's size text, getStyle the category, getTask the task
 * steps, and both picture getters return the same array.
 */
package com.selmero.os.df;

/**
 * 广告详情: an offer's summary plus the detail the ad service serves for it
 * (OfferWallManager.getAppDetail). The detail screens read it through AppDetailData and
 * AppDetailInfo. Field names differ from welvonix.model.AppDetail's (see AppSummary).
 */
public class AppDetail extends AppSummary implements AppDetailData, AppDetailInfo {

	/**
	 * Keeps the serialized form's id stable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String adVersionName;
	private String[] imageUrls;
	private String description;
	private String category;
	private String adAuthor;
	private String lastEdit;

	public String getVersionName() {
		return adVersionName;
	}

	/**
	 * Stored in adVersionName, which both getVersion and getVersionName read.
	 */
	public void setVersionName(String versionName) {
		this.adVersionName = versionName;
	}

	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAuthor(String author) {
		this.adAuthor = author;
	}

	public void setLastEdit(String lastEdit) {
		this.lastEdit = lastEdit;
	}

	@Override
	public String getVersion() {
		return getVersionName();
	}

	@Override
	public Object getSize() {
		return getSizeText();
	}

	@Override
	public String getStyle() {
		return category;
	}

	@Override
	public String getDesc() {
		return getDescription();
	}

	@Override
	public String getTask() {
		return getTaskSteps();
	}

	@Override
	public String[] getScreenshotUrls() {
		return imageUrls;
	}

	/**
	 * Routes through getScreenshotUrls, so a subclass that overrides that getter changes both.
	 */
	@Override
	public String[] getPicUrls() {
		return getScreenshotUrls();
	}
}
