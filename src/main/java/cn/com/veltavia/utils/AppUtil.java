package cn.com.veltavia.utils;

import android.content.Context;

public class AppUtil {

	public static boolean networkAvailable(Context context) {
		return AppUtils.checkNetAvailable(context);
	}
}
