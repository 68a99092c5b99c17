/*
 * Holds the result of a version check: a force flag, a description, an int version number and a
 * URL, exposed through plain getters and setters with no checks.
 */
package cn.com.veltavia.http.bean;

public class FuVersionCheckResult {
	private boolean force;
	private String versionDesc;
	private int versionNum;
	private String versionUrl;

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public int getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

}
