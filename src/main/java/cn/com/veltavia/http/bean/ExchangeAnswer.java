/*
 * Exchange answer whose head starts as "fail", so success needs a head of "succ" in any case;
 * result is returned as given.
 */
package cn.com.veltavia.http.bean;

/**
 * Answer of an order. result is the message shown to the user, on success and on failure alike.
 */
public class ExchangeAnswer {
	private static final String SUCESS = "succ";
	private static final String FAIL = "fail";
	private String head = FAIL;
	private String result;

	public boolean isSucess() {
		return SUCESS.equalsIgnoreCase(head);
	}

	public String getResult() {
		return result;
	}
}
