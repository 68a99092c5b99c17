/*
 * Verification answer in which one text field carries both the success marker and the error
 * message.
 */
package cn.com.veltavia.http.bean;

/**
 * result is "succ" (any case) on success, otherwise the message to show.
 */
public class VerifyResult {
	private static final String SUCESS = "succ";
	private String result;

	public boolean isSucess() {
		return SUCESS.equalsIgnoreCase(result);
	}

	public String getResult() {
		return result;
	}
}
