/*
 * Stand-in for the punchbox (chukong) ad SDK's exception.
 */
package com.punchbox.exception;

public class PBException extends Exception {

	public PBException(String msg) {
		super(msg);
	}

	public String getErrorMsg() {
		return getMessage();
	}
}
