/*
 * Stand-in for the adwo ad SDK's error code: a named error such as "OTHER_ERROR_REQUEST_TOO_FREQUENT".
 */
package com.five.adwoad;

public class ErrorCode {

	private final String error;

	public ErrorCode(String error) {
		this.error = error;
	}

	public String getErrorString() {
		return error;
	}

	@Override
	public String toString() {
		return error;
	}
}
