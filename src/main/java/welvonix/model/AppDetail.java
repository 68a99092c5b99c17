/*
 * Carries one app's details for the library AppDetail type it extends: the overridden getters
 * answer the parent's calls from this class's own fields, and the copy constructor fills a new
 * instance from another. The size is stored as an int and turned into a K or M string only when
 * getSizeText is called. The two screenshot URLs are kept as separate fields and handed out as an
 * array. Every other member is a plain get/set pair with no checks.
 */
package welvonix.model;

import java.util.List;

import welvonix.util.Tools;

public class AppDetail extends com.selmero.os.df.AppDetail {

	private static final long serialVersionUID = 4621082903702127281L;

	public static final int NOT_INSTALLED = 0;
	public static final int HAS_INSTALLED = 1;

	private Integer appID;
	private String userID;
	private String appName;
	private String packageName;
	private Integer versionCode;
	private String versionName;
	private String iconUrl;
	private String text;
	private String appDesc;
	private String steps;
	private Integer size;
	private Integer points;
	private String pointsUnit;
	private Integer appType;

	private Integer dlStatus;
	private Integer adStatus;
	private String author;
	private String path;
	
	private String screenShot_1;
	private String screenShot_2;
	
	private Integer networkType;
	
	private String appCat;
	
	/**
	 * Kept apart from the steps string; this class never builds one from the other, and the copy
	 * constructor leaves it null.
	 */
	private List<AppSteps> stepsList;
	
	/**
	 * Starts at 3 on every instance, and the copy constructor doesn't copy it, so a copy holds 3
	 * until setExpTime is called.
	 */
	private int expTime=3;
	
	/**
	 * Copies the identity, text, type, steps and points fields; userID, dlStatus, adStatus,
	 * author, path, networkType, appCat and stepsList stay null. The source's size must be set,
	 * since its getSizeText unboxes it.
	 */
	public AppDetail(AppDetail detail){
		appID=detail.getAppID();
		appName=detail.getAppName();
		packageName=detail.getPackageName();
		versionCode=detail.getVersionCode();
		versionName=detail.getVersionName();
		iconUrl=detail.getIconUrl();
		String[] screenShots=detail.getScreenshotUrls();
		// Only the first two URLs are kept, and only when there are at least two; a single URL
		// leaves both fields null.
		if(screenShots!=null&&screenShots.length>1){
			screenShot_1=screenShots[0];
			screenShot_2=screenShots[1];
		}
		text=detail.getText();
		appDesc=detail.getAppDesc();
		appType=detail.getAppType();
		// Parsed to an int here, so getSizeText returns a reformatted size string, not the text
		// passed in.
		size=Tools.string2int(detail.getSizeText());
		steps=detail.getSteps();
		points=detail.getPoints();
		pointsUnit=detail.getPointsUnit();
	}
	
	/**
	 * The parent's accessors map onto fields here: version reads versionName, style reads text,
	 * description reads appDesc and task reads steps.
	 */
	@Override
	public String getVersion() {
		return versionName;
	}

	@Override
	public String[] getScreenshotUrls() {
		// A new two-element array on each call; either entry is null if that screenshot was never
		// set.
		String[] screenShots={screenShot_1,screenShot_2};
		return screenShots;
	}

	@Override
	public String getStyle() {
		return text;
	}

	@Override
	public String getDescription() {
		return appDesc;
	}

	@Override
	public String getSizeText() {
		String sizeStr;
		// Only a size strictly greater than 1,048,576 uses megabytes: 2,621,440 gives 2.50M, while
		// exactly 1,048,576 falls through to 1024.00K and 512 gives 0.50K. A null size throws on
		// unboxing, and String.format uses the default locale, so the decimal separator can be a
		// comma.
		if(size.intValue()>1*1024*1024){
			sizeStr=String.format("%.2fM", Double.valueOf(size.intValue()*1.0/(1024*1024*1.0)));
		}else{
			sizeStr=String.format("%.2fK", Double.valueOf(size.intValue()*1.0/(1024*1.0)));
		}
		return sizeStr;
	}

	/**
	 * The constructor never sets adStatus, so call setAdStatus before this override.
	 */
	@Override
	public int getStatus() {
		// Unboxing a null adStatus throws NullPointerException.
		return adStatus;
	}

	@Override
	public String getTask() {
		return steps;
	}

	/*
	 * 以下为 get/set 属性.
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

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public String getPointsUnit() {
		return pointsUnit;
	}

	public void setPointsUnit(String pointsUnit) {
		this.pointsUnit = pointsUnit;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public Integer getDlStatus() {
		return dlStatus;
	}

	public void setDlStatus(Integer dlStatus) {
		this.dlStatus = dlStatus;
	}

	public Integer getAdStatus() {
		return adStatus;
	}

	public void setAdStatus(Integer adStatus) {
		this.adStatus = adStatus;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<AppSteps> getStepsList() {
		return stepsList;
	}

	public void setStepsList(List<AppSteps> stepsList) {
		this.stepsList = stepsList;
	}

	public String getScreenShot_1() {
		return screenShot_1;
	}

	public void setScreenShot_1(String screenShot_1) {
		this.screenShot_1 = screenShot_1;
	}

	public String getScreenShot_2() {
		return screenShot_2;
	}

	public void setScreenShot_2(String screenShot_2) {
		this.screenShot_2 = screenShot_2;
	}

	public Integer getNetworkType() {
		return networkType;
	}

	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}

	public int getExpTime() {
		return expTime;
	}

	public void setExpTime(int expTime) {
		this.expTime = expTime;
	}
}
