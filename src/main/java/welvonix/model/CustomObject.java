/*
 * Pairs a library AppSummary with its icon Bitmap in one mutable holder; both start null, and the
 * setters store the given references as they are.
 */
package welvonix.model;

import android.graphics.Bitmap;

import com.selmero.os.df.AppSummary;

public class CustomObject {

	private AppSummary appSummaryObject;
	private Bitmap appicon;
	public AppSummary getAppSummaryObject() {
		return appSummaryObject;
	}
	public void setAppSummaryObject(AppSummary appSummaryObject) {
		this.appSummaryObject = appSummaryObject;
	}
	public Bitmap getAppicon() {
		return appicon;
	}
	public void setAppicon(Bitmap appicon) {
		this.appicon = appicon;
	}
	
}
