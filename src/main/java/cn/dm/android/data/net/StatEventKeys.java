/*
 * Holds private string constants: stat event names for list, click, download, install, launch and
 * landing page events, a signing key and salt, and protocol fields such as platform, SDK type and
 * version codes. The class declares no methods.
 */
package cn.dm.android.data.net;

public final class StatEventKeys {

	private static String itemClicked = "item_clicked";
	private static String downloadStart = "download_start";
	private static String downloadFinish = "download_finish";
	private static String downloadFailed = "download_failed";
	private static String installFinish = "install_finish";
	private static String installSuccess = "install_success";
	private static String autoStart = "auto_start";
	private static String landingEntrance = "landing_entrance";
	private static String landingClose = "landing_close";
	private static String launchFinish = "launch_finish";
	private static String launchFailed = "launch_failed";
	private static String taskLaunch = "task_launch";
	
	/**
	 * The signing key and salt are kept as plain string fields beside the event names.
	 */
	private static String signKey = "YOUR_SECRET_KEY";
	private static String signSalt = "YOUR_SECRET_SALT";
	
	private static String platform = "android"; 
	private static String versionKey = "sv";
	/**
	 * Version codes are kept as six-digit strings, not numbers.
	 */
	private static String sdkVersionCode = "020100";
	/**
	 * Holds two type names in a single comma-separated string.
	 */
	private static String noTraceTypes = "DOWNLOAD,NOTR";
	private static String messageType = "msg";
	private static String sdkType = "sdk";
	private static String sdkId = "20";
	private static String versionValue = "sv";
	private static String protocolVersionCode = "010000";
	private static String privateType = "prv";
	private static String platformId = "2";
	
	private static String wallPresent = "wall_present";
	private static String wallClose = "wall_close";
	private static String showList = "show_list";
	
}
