/*
 * Plain holder for the pieces of one ad-service call; all four strings are null until set, and
 * this class does not join them into a URL.
 */
package com.selmero.base.request;

/**
 * A call to an ad service end point: the end point, the list's rsd and ext values that go with
 * every call, and the call's own encoded parameters.
 */
public class ApiRequest {

	private String endpoint;
	private String rsd;
	private String ext;
	private String params;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getRsd() {
		return rsd;
	}

	public void setRsd(String rsd) {
		this.rsd = rsd;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
