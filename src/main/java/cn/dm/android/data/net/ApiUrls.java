package cn.dm.android.data.net;

public final class ApiUrls {
	
	/**
	 * Every endpoint below except the report URL is formed by appending a path to this base.
	 */
	private final static String BASE_URL = "http://ads.example/a";
	
	private static String CONFIG_URL = BASE_URL + "/aow/config";
	private static String LIST_URL = BASE_URL + "/aow/list";
	private static String REOPEN_URL =  BASE_URL + "/aow/reopen";
	private static String VIEW_URL = BASE_URL + "/aow/view";
	private static String FINISHED_URL = BASE_URL + "/aow/finished";
	private static String POINTS_URL = BASE_URL + "/aow/points";
	private static String CONSUME_URL= BASE_URL + "/aow/consume";
	private static String REPORT_URL = "http://ads.example/rp";
}
