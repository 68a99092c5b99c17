/*
 * Wraps an invite reply made of the raw result text and the score added; getResultStatus maps the
 * text to the numeric codes listed above.
 */
package cn.com.veltavia.http.bean;

/**
 * 上传邀请人状态返回 static 状态码 1：成功
 * 
 * 2：邀请人信息不存在
 * 
 * 3：已被邀请，无法再次接受任何人的邀请
 * 
 */
public class InviteResult {
	/**
	 * Returned when result matches none of the three texts.
	 */
	public static final int RESULT_UNDEFINED = 0;

	public static final int RESULT_SUCESS = 1;
	public static final int RESULT_INVITOR_NOT_EXIST = 2;
	public static final int RESULT_ALREADY_INVITED = 3;

	private static final String SUCESS = "succ";
	private static final String NOT_EXIT = "inviter not exist";
	private static final String INVITED = "already invited";

	private int addScore;
	private String result;

	public int getResultStatus() {
		int status = RESULT_UNDEFINED;
		// Matching ignores case, so "SUCC" also yields RESULT_SUCESS; a null result makes every
		// equalsIgnoreCase call false and leaves RESULT_UNDEFINED.
		if (SUCESS.equalsIgnoreCase(result)) {
			status = RESULT_SUCESS;
		} else if (NOT_EXIT.equalsIgnoreCase(result)) {
			status = RESULT_INVITOR_NOT_EXIST;
		} else if (INVITED.equalsIgnoreCase(result)) {
			status = RESULT_ALREADY_INVITED;
		}
		return status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getAddScore() {
		return addScore;
	}

	public void setAddScore(int addScore) {
		this.addScore = addScore;
	}

}
