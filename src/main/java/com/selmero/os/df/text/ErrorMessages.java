/*
 * Maps a service answer code to a fixed log message. Every code other than -1, 1, 2 and 3,
 * including 0, gets the generic unknown-error text.
 */
package com.selmero.os.df.text;

/**
 * Log text for the ad service's answer codes (c in its JSON; 0 is success).
 */
public class ErrorMessages {

	public static String getMessage(int code) {
		switch (code) {
		case -1:
			return "无法解析服务器返回的数据";
		case 1:
			return "请求参数错误";
		case 2:
			return "应用未初始化或应用id无效";
		case 3:
			return "广告不存在或已下线";
		default:
			return "未知错误";
		}
	}
}
