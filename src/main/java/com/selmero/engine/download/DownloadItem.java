/*
 * Immutable handle for a download, identified only by its URL string.
 */
package com.selmero.engine.download;

/**
 * One APK download, known by its URL.
 */
public class DownloadItem {

	private final String url;

	public DownloadItem(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
