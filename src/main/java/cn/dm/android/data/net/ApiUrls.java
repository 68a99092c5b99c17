/*
 * Builds endpoint URLs by appending paths to one base address. The public fields are not final, so
 * other code can reassign them at runtime.
 */
package cn.dm.android.data.net;

public final class ApiUrls {
	
	private final static String BASE_URL = "http://ads.example/a";
	
	public static String CONFIG_URL = BASE_URL + "/aow/config";
	public static String LIST_URL = BASE_URL + "/aow/list";
	public static String REOPEN_URL =  BASE_URL + "/aow/reopen";
	private static String VIEW_URL = BASE_URL + "/aow/view";
	public static String FINISHED_URL = BASE_URL + "/aow/finished";
	public static String POINTS_URL = BASE_URL + "/aow/points";
	public static String CONSUME_URL= BASE_URL + "/aow/consume";
	private static String REPORT_URL = "http://ads.example/rp";
}
