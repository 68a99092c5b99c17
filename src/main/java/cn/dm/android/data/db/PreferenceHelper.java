/*
 * Wraps one private SharedPreferences file behind a lazily created shared instance, and adds
 * static helpers for the storage path, long toasts and dp/px conversion. getInstance creates the
 * instance once and calls initPreferences on every call, so an open that failed before is retried
 * with the new context. Each writer commits right after its put, so every write is saved
 * synchronously before the method returns. The public no-argument constructor leaves both fields
 * unset, so the accessors only work on an object obtained through getInstance.
 */
package cn.dm.android.data.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class PreferenceHelper {
	
	private SharedPreferences preferences;
	private Editor editor;
	
	/**
	 * Name of the one preferences file that every instance opens.
	 */
	private static String preferenceName = "PREFERENCE_DUOMENG";
	
	/**
	 * Shared instance; created by getInstance and cleared by destroy so that the next getInstance
	 * builds a fresh one.
	 */
	private static PreferenceHelper instance;

	public PreferenceHelper(){
	}
	
	private PreferenceHelper(Context context){
		initPreferences(context);
	}
	
	/**
	 * Opens the file only when either field is null; any exception is swallowed, which leaves the
	 * fields as they were, possibly still null.
	 */
	private void initPreferences(Context context){
		if(preferences == null || editor == null){
			try{
				preferences = context.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
				editor = preferences.edit();
			}catch(Exception e){
			}
		}
	}
	
	public static PreferenceHelper getInstance(Context context){
		if(instance == null){
			instance = new PreferenceHelper(context);
		}
		instance.initPreferences(context);
        return instance;
	}
	
	/**
	 * Returns the external storage root only when the state equals MEDIA_MOUNTED; any other state
	 * falls back to the app's internal files directory.
	 */
	public static String getStorageDir(Context mContext){
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return mContext.getApplicationContext().getFilesDir().getAbsolutePath();
		}
	}
	
	private void putLong(String key, long value){
        editor.putLong(key, value);
        editor.commit();
    }
    
    private long getLong(String key, long defaultlong){
        return preferences.getLong(key, defaultlong);
    }
    
    private void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public static  void showToast(Context context,String message){
    	Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
    
    private boolean getBoolean(String key, boolean defaultboolean){
        return preferences.getBoolean(key, defaultboolean);
    }
    
    /**
     * Unlike the other writers, this one does nothing when the editor never opened, instead of
     * failing.
     */
    public final void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }
    
    public final int getInt(String key, int defaultInt) {
		return preferences.getInt(key, defaultInt);
	}

	public final String getString(String key, String defaultString) {
		return preferences.getString(key,defaultString);
	}
	
	/**
	 * Reopens the file with the given context when needed, but without the try/catch in
	 * initPreferences, so a failing open here throws to the caller.
	 */
	private String  loadString(Context context,String key,String defaultString){
		 if(preferences == null || editor == null){
			preferences = context.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
			editor = preferences.edit();
		}
		 String value = defaultString;
		if (preferences != null)
			value = preferences.getString(key, defaultString);
		return value;
	}
    
	 public final void putString(String key, String value) {
	        editor.putString(key, value);
	        editor.commit();
	 }
	 
	 private void remove(String key) {
        editor.remove(key);
        editor.commit();
	 }
	 
	 /**
	  * Also clears the static instance, so later calls to getInstance start from scratch.
	  */
	 private void destroy() {
	        preferences = null;
	        editor = null;
	        instance = null;
	 }
	 
	 public static int dpToPx(Context context, float dp) {
	        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	        // Adding 0.5 before the cast rounds to the nearest pixel: density 1.5 and dp 3 give
	        // 4.5 + 0.5 = 5.0, so 5.
	        return (int) (metrics.density * dp + 0.5f);
	 }

	 private static int pxToDp(Context context, float px) {
	        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	        // Same rounding in reverse: px 5 at density 1.5 gives 3.33 + 0.5 = 3.83, which
	        // truncates to 3.
	        return (int) (px / metrics.density + 0.5f);
	 }
}
