/*
 * Mutable holder for the app ID, user ID, app type and network type; each is a boxed field that
 * stays null until its setter runs, and no setter checks its value.
 */
package welvonix.model;

public class BaseRequest {


	private Integer appID;
	private String userID;
	
	private Integer appType;
	
	private Integer networkType;

	public Integer getAppID() {
		return appID;
	}
	public void setAppID(Integer appID) {
		this.appID = appID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public Integer getAppType() {
		return appType;
	}
	public void setAppType(Integer appType) {
		this.appType = appType;
	}
	public Integer getNetworkType() {
		return networkType;
	}
	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}

}
