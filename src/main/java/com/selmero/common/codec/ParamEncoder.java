/*
 * Passes a request's query-parameter string through unchanged, so callers must build it URL-safe
 * already.
 */
package com.selmero.common.codec;

/**
 * Encodes a request's query parameters for the ad service. The parameters are plain
 * name=value pairs of digits and ids and travel as they are.
 */
public class ParamEncoder {

	public static String encode(String params) {
		return params;
	}
}
