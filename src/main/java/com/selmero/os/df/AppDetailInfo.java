/*
 * The same view as AppDetailData, but named getScreenshotUrls and getDescription. AppDetail
 * answers both sets of getters from the same fields.
 */
package com.selmero.os.df;

/**
 * An app's detail as a detail screen shows it (AppHotDetailActivity). getSize answers Object so
 * that welvonix.model.AppDetail's Integer getSize fits it.
 */
public interface AppDetailInfo {

	String[] getScreenshotUrls();

	String getAppName();

	String getVersion();

	Object getSize();

	String getStyle();

	String getDescription();

	String getTask();

	int getStatus();

	String getIconUrl();
}
