/*
 * Gives a read-only view of one server app entry: each AppSummary getter returns its field exactly
 * as it was received, with no conversion.
 */
package welvonix.model;

import com.selmero.os.df.AppSummary;

/**
 * One task app of the server's app lists (returnValue of getkzapplist.do and the sign-list
 * calls). Gson fills these fields; the AppSummary getters answer from them. size is the byte
 * count as digits; adStatus is 0 for not yet installed and 1 for installed but not complete, as
 * in AppDetail.
 */
public class App extends AppSummary {

	private static final long serialVersionUID = 1L;

	private Integer appID;
	private String appName;
	private String packageName;
	private String iconUrl;
	private String size;
	private Integer points;
	private String pointsUnit;
	private Integer adStatus;

	@Override
	public int getAdId() {
		// appID is unboxed here, so an entry without it throws NullPointerException; getStatus
		// does the same with adStatus.
		return appID;
	}

	@Override
	public String getAppName() {
		return appName;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public String getSizeText() {
		// The server's digit text is passed on unformatted.
		return size;
	}

	@Override
	public Integer getPoints() {
		return points;
	}

	@Override
	public String getPointsUnit() {
		return pointsUnit;
	}

	@Override
	public int getStatus() {
		return adStatus;
	}
}
