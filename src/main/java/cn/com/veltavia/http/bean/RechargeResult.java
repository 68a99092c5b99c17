/*
 * Reply to a recharge request: a head string marks success, and a nested body carries the result
 * text.
 */
package cn.com.veltavia.http.bean;

public class RechargeResult {
	private static final String SUCESS = "succ";
	private static final String FAIL = "fail";
	/**
	 * Starts at the failure marker, so a reply whose head is never set reads as failed.
	 */
	private String head = FAIL;
	private Body body;
	
	public class Body{
		private String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * Matches case-insensitively, so SUCC also counts; a null head gives false.
	 */
	public boolean isSucess() {
		if(SUCESS.equalsIgnoreCase(head)) {
			return true;
		}
		
		return false;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String result) {
		this.head = result;
	}
	
	/**
	 * Reads through body without a null check, so a reply with no body throws NullPointerException
	 * here.
	 */
	public String getResult() {
		return body.getResult();
	}
}
