/*
 * Login answer whose head defaults to "fail", so success needs an explicit "succ" in any case.
 * result, errorMsg and downloadUrl are returned as stored, and any of them may be null.
 */
package cn.com.veltavia.http.bean;

/**
 * Answer of the login request. On success result is the URL that sends the SMS code; on failure
 * errorMsg is shown and downloadUrl, when given, is offered for download.
 */
public class LoginResultNew {
	private static final String SUCESS = "succ";
	private static final String FAIL = "fail";
	private String head = FAIL;
	private String result;
	private String errorMsg;
	private String downloadUrl;

	public boolean isSucess() {
		return SUCESS.equalsIgnoreCase(head);
	}

	public String getResult() {
		return result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
