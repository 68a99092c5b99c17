/*
 * Constants for the ad service's end points, which callers combine with a query string through
 * UrlBuilder. All share one host, so moving the service means changing these strings together.
 */
package com.selmero.os.df;

/**
 * The ad service's end points. The host is a placeholder; runs and tests reach the stand-in
 * server through the JVM proxy setting.
 */
class ApiConfig {

	static final String AD_LIST_URL = "http://wall.example/owapi/adlist";
	static final String LIMIT_API = "http://wall.example/owapi/adlimit";
	/** Followed by /&lt;detail id&gt;.js */
	static final String DETAIL_URL = "http://wall.example/owapi/addetail";
	static final String DOWNLOAD_API = "http://wall.example/owapi/addownload";
}
