/*
 * Serializable bean for one offer, filled by setters or by Gson. getId, getAppId and getDetailId
 * all answer the ad id, getStatus answers the install flag, and getTaskStatus asks
 * OfferWallManager for the live state rather than reading a stored field. The getters call one
 * another rather than the fields, so a subclass override of getAdId or getInstallFlag also changes
 * every getter derived from it.
 */
package com.selmero.os.df;

import java.io.Serializable;

/**
 * 广告概要: one offer of the ad list, filled by OfferWallManager.loadAdList. A subclass
 * (welvonix.model.App) overrides the getters to answer from its own fields.
 * <p>
 * Gson fills App and welvonix.model.AppDetail through this class and refuses a field name that a
 * superclass declares too, so these field names differ from theirs. getVersionCode and
 * getPoints answer Integer because welvonix.model.AppDetail overrides them so.
 */
public class AppSummary implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The ad service's id for the offer, from which all the id getters below derive.
	 */
	private int adId;
	private int packageId;
	private int adVersionCode;
	private int adPoints;
	private int effectiveTime;
	private int adType;
	/**
	 * installFlag and activateFlag hold the state the ad service reported. They are kept apart
	 * from getTaskStatus, which asks OfferWallManager instead.
	 */
	private int installFlag;
	private int activateFlag;
	private int expFlag;
	/**
	 * ApkDownloadTask sets this from the answer's pn, which can leave it null.
	 */
	private String adPackageName;
	private String adKey;
	private String adName;
	private String adIconUrl;
	private String adText;
	private String adSize;
	private String downloadUrl;
	private String md5;
	private String taskSteps;
	private String taskAlert;
	private String taskOpen;
	/**
	 * rsd and ext come from the list answer and are sent back with later requests for this offer,
	 * as ApkDownloadTask does.
	 */
	private String rsd;
	private String ext;
	private String adPointsUnit;

	/**
	 * 1 while the offer's task is open, 3 once its install and activation are both recorded
	 * (OfferWallManager.getAdState). An offer that no loaded list holds counts as open.
	 */
	public int getTaskStatus() {
		// The catch turns a NullPointerException from getAdState into 1. It also catches one
		// thrown by an overridden getAdId.
		try {
			return OfferWallManager.getAdState(getAdId());
		} catch (NullPointerException e) {
			return 1;
		}
	}

	/** 1 when the ad service reports the app installed, else 0. */
	public int getStatus() {
		// Reads through getInstallFlag, so a subclass override of that getter applies here too.
		return getInstallFlag();
	}

	/** The id under which the ad service serves the offer's detail. */
	public int getDetailId() {
		// Reads through getAdId, so an override of getAdId also changes the detail id used for the
		// detail request.
		return getAdId();
	}

	public int getId() {
		// Same value as getAdId, read through that getter.
		return getAdId();
	}

	public int getAppId() {
		return getAdId();
	}

	/**
	 * AppDetail.getSize forwards to this. The size is held as the text it was given, and nothing
	 * parses it.
	 */
	public String getSizeText() {
		return adSize;
	}

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	/**
	 * Boxes the int field, so this class never answers null here.
	 */
	public Integer getVersionCode() {
		return adVersionCode;
	}

	public void setVersionCode(int versionCode) {
		this.adVersionCode = versionCode;
	}

	/**
	 * Boxes the int field like getVersionCode, so this class never answers null.
	 */
	public Integer getPoints() {
		return adPoints;
	}

	public void setPoints(int points) {
		this.adPoints = points;
	}

	public int getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(int effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getInstallFlag() {
		return installFlag;
	}

	public void setInstallFlag(int installFlag) {
		this.installFlag = installFlag;
	}

	public int getActivateFlag() {
		return activateFlag;
	}

	public void setActivateFlag(int activateFlag) {
		this.activateFlag = activateFlag;
	}

	public void setExpFlag(int expFlag) {
		this.expFlag = expFlag;
	}

	public String getPackageName() {
		return adPackageName;
	}

	public void setPackageName(String packageName) {
		this.adPackageName = packageName;
	}

	public String getAdKey() {
		return adKey;
	}

	public void setAdKey(String adKey) {
		this.adKey = adKey;
	}

	public String getAppName() {
		return adName;
	}

	public void setAppName(String appName) {
		this.adName = appName;
	}

	public String getIconUrl() {
		return adIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.adIconUrl = iconUrl;
	}

	public String getAdText() {
		return adText;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}

	public void setSize(String size) {
		this.adSize = size;
	}

	public String getDownloadUrl() {
		// ApkDownloadTask fills this from the answer's url, or with empty text when the answer has
		// none. PreloadTask passes it with the MD5 to DownloadManager.
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getTaskSteps() {
		// AppDetail.getTask answers this text.
		return taskSteps;
	}

	public void setTaskSteps(String taskSteps) {
		this.taskSteps = taskSteps;
	}

	public String getTaskAlert() {
		return taskAlert;
	}

	public void setTaskAlert(String taskAlert) {
		this.taskAlert = taskAlert;
	}

	public String getTaskOpen() {
		return taskOpen;
	}

	public void setTaskOpen(String taskOpen) {
		this.taskOpen = taskOpen;
	}

	public String getRsd() {
		return rsd;
	}

	public void setRsd(String rsd) {
		this.rsd = rsd;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getPointsUnit() {
		return adPointsUnit;
	}

	public void setPointsUnit(String pointsUnit) {
		this.adPointsUnit = pointsUnit;
	}
}
