/*
 * A plain holder for one soft-list row; both fields may be null.
 */
package org.calnovia.score.sdk.widget;

/**
 * One installed app waiting to be reported in the soft list.
 */
public class SoftItem {

	public String packageName;
	public String appName;
}
