package welvonix.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import welvonix.model.RequestGetKZAppList;

public class Tools {
	
	public static boolean checkLocalAppExistOrNot(Context mContext,String packName){
		PackageInfo packageInfo = null;
		try{
			packageInfo = mContext.getPackageManager().getPackageInfo(packName, 0);
		}catch(PackageManager.NameNotFoundException e){
		}
		return packageInfo==null ? false : true;
	}
	
	
	public static int getNetworkType(Context context) {
		ConnectivityManager connectMgr = 
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		int nResult = 0;	//定义没有可用的连接
		if (info == null) {
			return nResult;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_MOBILE:	//连接GPRS
			nResult = 1;
			break;
		case ConnectivityManager.TYPE_WIFI:	//连接WIFI
			nResult = 0;
			break;
		default:
			break;
		}
		return nResult;
	}
	
	public static int string2int(String str) {
		int ret = 0;
		if (str == null || "".equals(str.trim())) {
			return ret;
		}

		str = str.trim();
		String tmp = "";
		if (str != null && !"".equals(str)) {
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '.' || (str.charAt(i) >= '0' && str.charAt(i) <= '9')) {
					tmp += str.charAt(i);
				}
			}
		}
		System.out.println(tmp);
		try {
			double dtmp = Double.parseDouble(tmp);
			if (str.contains("k") || str.contains("K")) {
				ret = (int) (dtmp * 1024);
			} else if (str.contains("m") || str.contains("M")) {
				ret = (int) (dtmp * 1024 * 1024);
			} else {
				ret = (int) (dtmp);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public static ArrayList<RequestGetKZAppList.AppInfo> getAllApp(Context context) {
		ArrayList<RequestGetKZAppList.AppInfo> appList = new ArrayList<RequestGetKZAppList.AppInfo>();
		List<PackageInfo> piList = context.getPackageManager()
				.getInstalledPackages(0);

		for (int i = 0; i < piList.size(); i++) {
			PackageInfo pInfo = piList.get(i);
			RequestGetKZAppList.AppInfo appInfo = new RequestGetKZAppList.AppInfo();
			appInfo.appName = pInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			appInfo.packageName = pInfo.packageName;
			appList.add(appInfo);
		}

		return appList;
	}

	public static boolean checkAppIsOpen(Context context, String packName) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		String currPackName = cn.getPackageName();
		if (currPackName != null && currPackName.equals(packName)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getIMEI(Context context) {
		if (context == null) {
			Log.d("Tools", "getIMEI context==null");
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //需要添加权限
		
		String imei = tm.getDeviceId();	//这儿是唯一标识的
		
		imei = imei==null ? "" : imei;
		
		return imei;
	}
}
