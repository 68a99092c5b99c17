/*
 * Combines what BaseRequest carries with the installed apps and the device IMEI; AppInfo holds one
 * app's label and package name.
 */
package welvonix.model;

import java.util.ArrayList;

/**
 * Request of getkzapplist.do: the user, the apps installed on the device and the device IMEI.
 */
public class RequestGetKZAppList extends BaseRequest {

	private ArrayList<AppInfo> appList;
	private String imei;

	public static class AppInfo {
		public String appName;
		public String packageName;
	}

	public void setAppList(ArrayList<AppInfo> appList) {
		this.appList = appList;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
