/*
 * Serves as a write-only request body: setters fill the fields and this class never reads them
 * back. Boxed types let a field that is never set stay null rather than 0, which keeps it out of
 * the JSON.
 */
package welvonix.model;

/**
 * Report of downloadkzappnew.do: a download started (status 0) or finished (status 1, with its
 * size). Unset fields stay null and are left out of the JSON.
 */
public class AppDownload {

	private Integer appID;
	private String userID;
	private Integer networkType;
	private Integer status;
	private Integer downloadSize;

	public void setAppID(Integer appID) {
		this.appID = appID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setDownloadSize(Integer downloadSize) {
		this.downloadSize = downloadSize;
	}
}
