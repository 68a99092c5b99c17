/*
 * Static logging helpers in three groups: fragment, function and activity. Each public helper
 * passes a one-bit category flag to a private dispatcher, which decides whether to forward to log.
 * log writes through the android Log level picked by LOG_TYPE_USE. The activity and fragment
 * dispatchers have empty bodies. The function dispatcher forwards only flags that include the
 * FUN_ANWO bit, so of all helpers only funAnwo reaches the log.
 */
package cn.com.veltavia.debug;

import android.util.Log;

public class DEBUG {
	
	/**
	 * Codes that select which Log method log calls.
	 */
	private static final int LOG_E = 0;
	private static final int LOG_I = 1;
	private static final int LOG_V = 2;
	private static final int LOG_D = 3;
	private static final int LOG_W = 4;

	/**
	 * Set to LOG_E, so every message that reaches log is written with Log.e.
	 */
	private static final int LOG_TYPE_USE = LOG_E;
	
	//////////////////////////////////////////////////
	//
	//  fragment DEBUG
	//
	//////////////////////////////////////////////////
	
	private static final int FRG_ENABLE         = 0;
	/**
	 * Powers of two, so each flag is a single bit that can be tested with a bitwise AND.
	 */
	private static final int FRG_FRAGMENT_HOME  = 1;
	private static final int FRG_FRAGMENT_CONVERT = 2;
	private static final int FRG_FRAGMENT_JOB   = 4;
	private static final int FRG_FRAGMENT_MINE  = 8;
	private static final int FRG_FRAGMENT_SETTING  = 16;
	private static final int FRG_FRAGMENT_ADVERT    = 32;  
	private static final int FRG_FRAGMENT_HELP    = 64;
	private static final int FRG_FRAGMENT_LIUBI    = 128;
	
	
	//////////////////////////////////////////////////
	//
	//  function DEBUG
	//
	//////////////////////////////////////////////////
	
	private static final long FUN_ENABLE    = 0x0020;
	
	/**
	 * Single-bit masks; function tests each one only against FUN_ANWO.
	 */
	private static final long FUN_BAIDU    	= 0x0001;
	private static final long FUN_UPDATE   	= 0x0002;
	private static final long FUN_HTTP     	= 0x0004;
	private static final long FUN_SLIDING_VIEW = 0x0008;
	private static final long FUN_VERSION_CHECK = 0x0010;
	private static final long FUN_ANWO		   = 0x0020;
	
	
	//////////////////////////////////////////////////
	//
	//  activity DEBUG
	//
	//////////////////////////////////////////////////
	
	private static final int ACT_ENABLE = 0;
	
	/**
	 * Flags passed to activity, whose empty body ignores them.
	 */
	private static final int ACT_ACTIVITY_LOGIN   = 0x0001;
	private static final int ACT_ACTIVITY_MAINTAB = 0x0002;
	private static final int ACT_ACTIVITY_SPLASH  = 0x0004;
	
	
	//////////////////////////////////////////////////
	//
	//  IMPLEMENT DEBUG
	//
	//////////////////////////////////////////////////
	
	private static void log(String tag,String info)
	{
		// LOG_TYPE_USE is a constant, so only one branch can run, and changing it switches the
		// level for all messages at once.
		switch (LOG_TYPE_USE) {
		case LOG_E:
			Log.e(tag, info);
			break;
		case LOG_I:
			Log.i(tag, info);
			break;
		case LOG_V:
			Log.v(tag, info);
			break;
		case LOG_D:
			Log.d(tag, info);
			break;
		case LOG_W:
			Log.w(tag, info);
			break;
		default:
			break;
		}
	}
	
	
	// activity logging is disabled
	private static void activity(int act,String tag,String info)
	{
	}
	
	
	// fragment logging is disabled
	private static void fragment(int frg,String tag,String info)
	{
	}
	
	
	// only the anwo category is logged
	private static void function(long fun,String tag,String info)
	{
		// FUN_HTTP gives 0x0004 & 0x0020 = 0 and is dropped; FUN_ANWO gives 0x0020, which is above
		// zero, so it is logged with the tag "function-" plus the already prefixed tag.
		if((fun & FUN_ANWO) > 0) {
			log("function-" + tag, info);
		}
	}
	
	
	//////////////////////////////////////////////////
	//
	//  fragment DEBUG
	//
	//////////////////////////////////////////////////
	
	public static void fragLiuBi(String tag,String info)
	{
		// Fragment helpers pass the tag unchanged; unlike the function helpers, they add no
		// prefix.
		fragment(FRG_FRAGMENT_LIUBI, tag, info);
	}
	
	public static void fragHelp(String tag,String info)
	{
		fragment(FRG_FRAGMENT_HELP, tag, info);
	}
	
	public static void fragSetting(String tag,String info)
	{
		fragment(FRG_FRAGMENT_SETTING, tag, info);
	}
	
	public static void fragMine(String tag,String info)
	{
		fragment(FRG_FRAGMENT_MINE, tag, info);
	}

	public static void fragConvert(String tag, String info) {
		fragment(FRG_FRAGMENT_CONVERT, tag, info);
	}

	public static void fragHome(String tag, String info) {
		fragment(FRG_FRAGMENT_HOME, tag, info);
	}

	public static void fragJob(String tag, String info) {
		fragment(FRG_FRAGMENT_JOB, tag, info);
	}
	
	public static void fragAdvert(String tag,String info)
	{
		fragment(FRG_FRAGMENT_ADVERT, tag, info);
	}
	
	
	//////////////////////////////////////////////////
	//
	//  function DEBUG
	//
	//////////////////////////////////////////////////

	
	public static void funNewVersion(String tag,String info)
	{
		// 0x0010 & 0x0020 is 0, so this version tag never reaches the log.
		function(FUN_VERSION_CHECK,"version"+"-"+tag, info);
	}
	
	
	public static void funSlideView(String tag,String info)
	{
		function(FUN_SLIDING_VIEW,"slideview-"+tag, info);
	}
	
	public static void funHttp(String tag,String info)
	{
		function(FUN_HTTP,"http-"+tag, info);
	}
	
	public static void funUpdate(String tag,String info)
	{
		function(FUN_UPDATE,"update-"+tag, info);
	}
	
	public static void funBaidu(String tag,String info)
	{
		function(FUN_BAIDU,"baidu-"+tag, info);
	}
	
	public static void funAnwo(String tag,String info)
	{
		// The only helper whose messages are written; the final tag is "function-anwo-" followed
		// by the caller's tag.
		function(FUN_ANWO,"anwo-"+tag, info);
	}
	
	
	
	//////////////////////////////////////////////////
	//
	//  activity DEBUG
	//
	//////////////////////////////////////////////////
	
	public static void activityLogin(String tag,String info)
	{
		// The activity helpers pass their flag and text to a dispatcher that writes nothing.
		activity(ACT_ACTIVITY_LOGIN, tag, info);
	}
	
	public static void activitySplash(String tag,String info)
	{
		activity(ACT_ACTIVITY_SPLASH, tag, info);
	}
	
	public static void activityMainTab(String tag,String info)
	{
		activity(ACT_ACTIVITY_MAINTAB, tag, info);
	}
	
	
}
