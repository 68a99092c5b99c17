/*
 * Ad-click answer; success means the result text equals "succ".
 */
package cn.com.veltavia.http.bean;

public class AdClickResult {
	private static final String SUCESS = "succ";
	private String result;

	/**
	 * Case-insensitive; a null result gives false.
	 */
	public boolean isSucess() {
		return SUCESS.equalsIgnoreCase(result);
	}
}
