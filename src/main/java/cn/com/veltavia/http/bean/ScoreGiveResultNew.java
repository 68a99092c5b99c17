/*
 * Newer give reply: code 0 means success, and result carries the error text.
 */
package cn.com.veltavia.http.bean;

public class ScoreGiveResultNew {

	private String result;
	private int code = 1;
	
	public boolean isSucess() {
		return code==0;
	}

	public String getErrorSendMsg() {
		return result;
	}
	
}
