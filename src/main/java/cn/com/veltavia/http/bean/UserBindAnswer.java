/*
 * Bind reply: succeeds only on an exact, case-sensitive succ; null fails.
 */
package cn.com.veltavia.http.bean;

public class UserBindAnswer {
	private final static String SUCCESS = "succ";
	private String result;

	public boolean isSuccess() {
		return SUCCESS.equals(result);
	}
}
