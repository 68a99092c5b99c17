/*
 * Carries a category and action pair whose toString, "category/action", labels a request in
 * HttpClient's debug lines. A part that was never set prints as null.
 */
package com.selmero.common.http;

/**
 * Names a request (category and action) for the log lines HttpClient writes.
 */
public class RequestStatistics {

	private String category;
	private String action;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return category + "/" + action;
	}
}
