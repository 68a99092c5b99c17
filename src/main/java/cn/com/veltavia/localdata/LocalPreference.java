/*
 * Keeps the app's local settings in one private SharedPreferences file named "flows", exposed as
 * static getters and setters keyed by the constants below, and also reads two values from the
 * application's manifest meta-data. Every method opens the same file by name, so a value written
 * by one is seen by the matching getter. Writes use commit, which saves synchronously before
 * returning. Two methods do more than store: the message switch setter also starts or stops the
 * push service, and the first-run check clears its own flag as it reads it.
 */
package cn.com.veltavia.localdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.com.veltavia.utils.Utils;

import com.baidu.android.pushservice.PushManager;

public class LocalPreference {
    private static final String PREFERENCE_NAME = "flows";

    private static final String KEY_LAST_CHECK_TIME = "lastchecktime";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_INVITED_STATUS = "invited_status";
    private static final String KEY_MOBSMAR_USER_ID = "mobsmar_userid";
    private static final String KEY_MESSAGE_LAST_ID = "message_last_id";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_BIND_USER = "userBind";
    private static final String KEY_MESSAGE_SWITCH = "message_switch";
    /**
     * Holds the flag that isFirstRun reads and then clears.
     */
    private static final String KEY_SHORTCUT_CREATE = "shortcut_create";
    private static final String KEY_IDENTIFY_CODE = "identify_code";
    private static final String KEY_FIRST_USE = "firstUse";

    /**
     * Stores the id only when it is larger than the saved one (0 if none), so the stored value
     * never goes down: with 5 saved, a new 3 leaves 5 and a new 7 stores 7. Always returns true,
     * even when nothing was written.
     */
    public static boolean saveLastMsgId(Context context, int lastMessageId) {
        int lastId = getLastMsgId(context);
        if (lastId < lastMessageId) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = settings.edit();
            localEditor.putInt(KEY_MESSAGE_LAST_ID, lastMessageId);
            localEditor.commit();
        }
        return true;
    }

    public static int getLastMsgId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getInt(KEY_MESSAGE_LAST_ID, 0);
    }

    /**
     * Fixed conversion factor, not read from preferences.
     */
    public static int getLiubiConversion() {
        return 1000;
    }

    /**
     * Creates the id on the first call from the current time in milliseconds and saves it, so
     * later calls return that same string until the preferences are cleared.
     */
    public static String getMobsmarUserId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String userId = settings.getString(KEY_MOBSMAR_USER_ID, null);
        if (userId == null) {
            userId = String.valueOf(System.currentTimeMillis());
            SharedPreferences.Editor localEditor = settings.edit();
            localEditor.putString(KEY_MOBSMAR_USER_ID, userId);
            localEditor.commit();
        }
        return userId;
    }

    /**
     * Returns null when no number has been saved.
     */
    public static String getPhoneNumber(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_PHONE, null);
    }

    public static boolean savePhoneNumber(Context context, String phone) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = settings.edit();
        localEditor.putString(KEY_PHONE, phone);
        localEditor.commit();
        return true;
    }

    /**
     * 0 means no check time has been saved yet.
     */
    public static long getLastCheckTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getLong(KEY_LAST_CHECK_TIME, 0);
    }

    public static boolean saveCheckTime(Context context, long lastTime) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = settings.edit();
        localEditor.putLong(KEY_LAST_CHECK_TIME, lastTime);
        localEditor.commit();
        return true;
    }

    /**
     * False until setInvited is called; nothing here resets it.
     */
    public static boolean getInvitedStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_INVITED_STATUS, false);
    }

    public static void setInvited(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = settings.edit();
        localEditor.putBoolean(KEY_INVITED_STATUS, true);
        localEditor.commit();
    }

    /**
     * Both ids are written in one commit, so they are saved together; getUserId and getChannelId
     * return null before this has run.
     */
    public static void saveUserIdentify(Context context, String userId, String channelId) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = settings.edit();
        localEditor.putString(KEY_USER_ID, userId);
        localEditor.putString(KEY_CHANNEL_ID, channelId);
        localEditor.commit();
    }

    public static String getUserId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_USER_ID, null);
    }

    public static String getChannelId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_CHANNEL_ID, null);
    }

    public static void bindUser(Context context, boolean bound) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = settings.edit();
        localEditor.putBoolean(KEY_BIND_USER, bound);
        localEditor.commit();
    }

    public static boolean hasBindUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_BIND_USER, false);
    }

    /**
     * Saves the switch first, then brings the push service in line with it using Utils.hasBind.
     * Turning it off while bound stops push, and turning it on while not bound starts it; the
     * other two cases leave push as it is.
     */
    public static void saveMessageSwitchState(Context context, boolean isChecked) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = settings.edit();
        localEditor.putBoolean(KEY_MESSAGE_SWITCH, isChecked);
        localEditor.commit();
        if (!isChecked && Utils.hasBind(context)) {
            PushManager.stopWork(context);
        } else if (isChecked && !Utils.hasBind(context)) {
            // login type 0: start push with the api key from the manifest
            PushManager.startWork(context.getApplicationContext(), 0, Utils.getMetaValue(context, "api_key"));
        }
    }

    /**
     * Defaults to true, so messages count as on until the user turns them off.
     */
    public static boolean isSwitchOn(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_MESSAGE_SWITCH, true);
    }
    
    /**
     * Reads the integer meta-data "Carrior_Code" from the manifest; returns 0 when the key is
     * absent or the package lookup fails.
     */
    public static int getCarriorCode(Context context)
    {
    	int code = 0; 
        ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			code= appInfo.metaData.getInt("Carrior_Code");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
                
        return code;
    }
    
    /**
     * Reads the string meta-data "Spread_Id". Returns "none" when the key is absent, when its
     * value equals "XXspreadidXX" ignoring case, or when the package lookup fails.
     */
    public static String getSpreadId(Context context)
    {
    	String data="none";
        ApplicationInfo appInfo;
		try {
		    appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			data = appInfo.metaData.getString("Spread_Id");
			if ((data==null) ||(data.equalsIgnoreCase("XXspreadidXX")))
			{
			    data ="none";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

                
        return data;
    }
    
    /**
     * Returns true on the very first call and false on every later one, since it always writes
     * false after reading. Calling it just to look at the flag uses up the first-run answer.
     */
    public static boolean isFirstRun(Context ctx) {
    	SharedPreferences settings = ctx.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
    	boolean ret = settings.getBoolean(KEY_SHORTCUT_CREATE,true);
        SharedPreferences.Editor localEditor = settings.edit();
        localEditor.putBoolean(KEY_SHORTCUT_CREATE,false);
        localEditor.commit();
        return ret;
    }    
}
