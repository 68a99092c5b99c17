/*
 * Reply to a request to give currency to another user, judged only by its result string. isSucess
 * and the two private checks compare that string case-insensitively against fixed markers.
 * getErrorSendMsg builds on those checks to turn the two known failures into user-facing messages.
 */
package cn.com.veltavia.http.bean;

public class ScoreGiveResult {
	private final static String SUCESS = "succ";
	private final static String NO_SUCH_USER = "no such user!";
	private final static String NOT_ENOUGH_SCORE = "not enough score!";
	private String result;
	
	public boolean isSucess() {
		if(SUCESS.equalsIgnoreCase(result)) {
			return true;
		}
		
		return false;
	}

	private boolean isNoSuchUser() {
		if(NO_SUCH_USER.equalsIgnoreCase(result)) {
			return true;
		}
		
		return false;
	}
	
	private boolean isNotEnoughScore() {
		if(NOT_ENOUGH_SCORE.equalsIgnoreCase(result)) {
			return true;
		}
		
		return false;
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	/**
	 * Any other result, success and null included, gives an empty string.
	 */
	public String getErrorSendMsg() {
		String errorMsg = "";
		if(isNoSuchUser()) {
			errorMsg = "系统无被赠人手机号记录！";
		} else if (isNotEnoughScore()) {
			errorMsg = "赠送流币数量大于您持有的流币数量！";
		}
		
		return errorMsg;
	}
}
