package welvonix.model;

import android.graphics.Bitmap;

import com.selmero.os.df.Ccaobb;

/**
 * Pairs a summary object with its decoded icon; both start null.
 */
public class CustomObject {

	private Ccaobb appSummaryObject;
	private Bitmap appicon;
	public Ccaobb getAppSummaryObject() {
		return appSummaryObject;
	}
	public void setAppSummaryObject(Ccaobb appSummaryObject) {
		this.appSummaryObject = appSummaryObject;
	}
	public Bitmap getAppicon() {
		return appicon;
	}
	public void setAppicon(Bitmap appicon) {
		this.appicon = appicon;
	}
	
}
