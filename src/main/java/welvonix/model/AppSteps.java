/*
 * Mutable record for one numbered step belonging to an app and a user, holding its points, type,
 * status, date and imei fields. It has only get/set pairs, with no checks or conversions, and
 * every field except additionalPoints starts null.
 */
package welvonix.model;

public class AppSteps {

	private Integer appID;
	private String userID;
	private Integer networkType;

	/**
	 * These boxed Integers read as null until set, so unboxing an unset one, as in int n =
	 * getStepsNo(), throws NullPointerException.
	 */
	private Integer stepsNo;
	private String stepsName;
	private Integer betweenNextSteps;
	private Integer points;
	/**
	 * Starts at 0 instead of null, so getAdditionalPoints returns 0 until set;
	 * setAdditionalPoints(null) can still make it null.
	 */
	private Integer additionalPoints = 0;
	private String pointsUnit;
	private Integer stepsType;
	/**
	 * Stored as the raw string given; no date parsing or format check happens here.
	 */
	private String opDate;
	private Integer status;

	/**
	 * An Integer, not a boolean; Constant.HaveNextSteps names 0 and 1, but nothing here restricts
	 * the field to those values.
	 */
	private Integer haveNextSteps;
	private String imei;

	/*
	 * get/set 属性
	 */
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

	public Integer getStepsNo() {
		return stepsNo;
	}

	public void setStepsNo(Integer stepsNo) {
		this.stepsNo = stepsNo;
	}

	public String getStepsName() {
		return stepsName;
	}

	public void setStepsName(String stepsName) {
		this.stepsName = stepsName;
	}

	public Integer getBetweenNextSteps() {
		return betweenNextSteps;
	}

	public void setBetweenNextSteps(Integer betweenNextSteps) {
		this.betweenNextSteps = betweenNextSteps;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public Integer getAdditionalPoints() {
		return additionalPoints;
	}

	public void setAdditionalPoints(Integer additionalPoints) {
		this.additionalPoints = additionalPoints;
	}

	public String getPointsUnit() {
		return pointsUnit;
	}

	public void setPointsUnit(String pointsUnit) {
		this.pointsUnit = pointsUnit;
	}

	public Integer getStepsType() {
		return stepsType;
	}

	public void setStepsType(Integer stepsType) {
		this.stepsType = stepsType;
	}

	public String getOpDate() {
		return opDate;
	}

	public void setOpDate(String opDate) {
		this.opDate = opDate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getNetworkType() {
		return networkType;
	}

	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}

	public Integer getHaveNextSteps() {
		return haveNextSteps;
	}

	public void setHaveNextSteps(Integer haveNextSteps) {
		this.haveNextSteps = haveNextSteps;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

}
