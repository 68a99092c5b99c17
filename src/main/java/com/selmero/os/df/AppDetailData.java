/*
 * Read-only view a detail screen binds to. AppDetail implements it by forwarding each getter to
 * its own fields or to AppSummary's.
 */
package com.selmero.os.df;

/**
 * An app's detail as a detail screen shows it (AppHotSignActivity). getSize answers Object so
 * that welvonix.model.AppDetail's Integer getSize fits it.
 */
public interface AppDetailData {

	String[] getPicUrls();

	String getAppName();

	String getVersion();

	Object getSize();

	String getStyle();

	String getDesc();

	String getTask();

	int getStatus();

	String getIconUrl();
}
