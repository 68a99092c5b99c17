/*
 * Holds an error code and message, built either directly or by parser from a reply string.
 */
package cn.dm.android.model;

import android.text.TextUtils;

import cn.dm.android.tools.Logger;

import org.json.JSONObject;

public class ErrorInfo{
	
	private static Logger mLogger = new Logger(ErrorInfo.class.getSimpleName());
	
	String code;
	String text;
	
	public String getCode() {
		return code;
	}
	
	public String getText() {
		return text;
	}
	
	public ErrorInfo() {
		super();
	}
	
	public ErrorInfo(String code, String text){
		this.code = code;
		this.text = text;
	}
	
	/**
	 * 解析错误信息；不是JSON时整段作为text
	 */
	public static ErrorInfo parser(String s){
		mLogger.verbose("Error parser:" +s);
		ErrorInfo info = null;
		// Null or empty input returns null. Otherwise optString gives "" for a missing key, so
		// {"code":"5"} yields code "5" and text "", while non-JSON input leaves code null.
		if (!TextUtils.isEmpty(s)) {
			info = new ErrorInfo();
			try {
				JSONObject json = new JSONObject(s);
				info.code = json.optString("code");
				info.text = json.optString("text");
			} catch (Exception e) {
				info.text = s;
			} 
		}
		return info;
	}

	@Override
	public String toString() {
		return "ErrorInfo [code=" + code + ", text=" + text + "]";
	}
}
