package com.selmero.os.df;

/**
 * The obfuscated name of an app detail: an AppDetail whose detail-screen getters read these
 * accessors, so a subclass (welvonix.model.AppDetail) shows its own data there. The accessors
 * it shares with a summary come from Ccaobb through AppSummary. Screen getter to accessor:
 * getVersion ffaadwbbcc, getScreenshotUrls/getPicUrls ffaadpbbcc, getStyle ffaacybbcc,
 * getDescription/getDesc ffaadgbbcc, getTask ffaadtbbcc, getStatus ffaaczbbcc.
 */
public abstract class Ccambb extends AppDetail {

	private static final long serialVersionUID = 1L;

	public abstract int ffaadvbbcc();

	public abstract String ffaadwbbcc();

	public abstract String[] ffaadpbbcc();

	public abstract String ffaacybbcc();

	public abstract String ffaadgbbcc();

	public abstract int ffaaczbbcc();

	public abstract int ffaacwbbcc();

	public abstract String ffaadtbbcc();

	public abstract int ffaacvbbcc();

	@Override
	public String getVersion() {
		return ffaadwbbcc();
	}

	@Override
	public String[] getScreenshotUrls() {
		return ffaadpbbcc();
	}

	@Override
	public String getStyle() {
		return ffaacybbcc();
	}

	@Override
	public String getDescription() {
		return ffaadgbbcc();
	}

	@Override
	public String getTask() {
		return ffaadtbbcc();
	}

	@Override
	public int getStatus() {
		return ffaaczbbcc();
	}
}
