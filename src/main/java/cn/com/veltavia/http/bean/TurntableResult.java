/*
 * Generic answer wrapper. The caller chooses the body type, and success is a case-insensitive
 * match of head against "succ".
 */
package cn.com.veltavia.http.bean;

/**
 * head is "succ" on success, otherwise the reason; body is the answered object.
 */
public class TurntableResult<T> {
	private static final String SUCESS = "succ";
	private static final String FAIL = "fail";
	/**
	 * Defaults to "fail", so a result whose head is never set reports no success.
	 */
	private String head = FAIL;
	private T body;

	public boolean isSucess() {
		return SUCESS.equalsIgnoreCase(head);
	}

	public T getBody() {
		return body;
	}

	/**
	 * Returns the raw head, which carries the failure reason when the answer did not succeed.
	 */
	public String getHead() {
		return head;
	}
}
