/*
 * Holds the inviter string with a plain getter and setter.
 */
package cn.com.veltavia.http.bean;

public class Inviter {
	private String inviter;

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

}
