/*
 * Builds GET URLs for the ad service by string concatenation. Every call appends appid and uid
 * from AdSdkManager and UserManager, so both singletons must be ready before a URL is built.
 * Values this class encodes itself go through URLEncoder as UTF-8, while parameter strings passed
 * in ready-made are appended untouched.
 */
package com.selmero.core.url;

import android.content.Context;

import com.selmero.AdSdkManager;
import com.selmero.base.request.ApiRequest;
import com.selmero.os.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds ad service URLs. Every URL carries the app id given to AdSdkManager.init and the user
 * id given to UserManager.setUserId, so that the service knows whose offers it serves.
 */
public class UrlBuilder {

	/** base?params&sv=version plus the app and user ids. */
	public static String buildUrl(Context context, String base, String encodedParams, int version) {
		// encodedParams is appended as given. For example, base X, params a=1 and version 2 give
		// X?a=1&sv=2 followed by the appid and uid pairs.
		return base + "?" + encodedParams + "&sv=" + version + ids(context);
	}

	/** The request's end point with its rsd, ext and parameters, plus the app and user ids. */
	public static String buildRequestUrl(Context context, ApiRequest request) {
		StringBuilder url = new StringBuilder(request.getEndpoint());
		// rsd and ext are URL-encoded here, and a null becomes an empty value, so a null rsd gives
		// "rsd=&e=".
		url.append("?rsd=").append(encode(request.getRsd())).append("&e=").append(encode(request.getExt()));
		if (request.getParams() != null) {
			url.append('&').append(request.getParams());
		}
		return url.append(ids(context)).toString();
	}

	private static String ids(Context context) {
		return "&appid=" + encode(AdSdkManager.getInstance(context).getAppId())
				+ "&uid=" + encode(UserManager.getInstance(context).getUserId());
	}

	private static String encode(String value) {
		try {
			// Every Java platform must support UTF-8, so the exception branch is not expected to
			// run.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
