/*
 * Reply to a bonus code query: state stays -1 until set, plus raw data.
 */
package cn.com.veltavia.http.bean;

public class QueryBonusCode {
	/**
	 * 查询状态，默认-1
	 */
	public int state = -1;
	public String data;
}
