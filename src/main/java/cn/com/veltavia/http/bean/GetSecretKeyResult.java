/*
 * Key-exchange answer with a result text and a numeric code. Only code 0 counts as success, and
 * result is returned unchanged.
 */
package cn.com.veltavia.http.bean;

/**
 * Answer of the key exchange. On success result holds the key encoded with the one-time pass,
 * otherwise the message to show, so success has its own code.
 */
public class GetSecretKeyResult {

	private String result;
	/**
	 * Defaults to 1, so success needs an explicit code of 0.
	 */
	private int code = 1;

	public boolean isSuccess() {
		return code == 0;
	}

	public String getResult() {
		return result;
	}
}
