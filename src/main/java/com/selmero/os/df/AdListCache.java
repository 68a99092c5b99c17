/*
 * Mutable pair holding the rsd and ext values of the latest ad list. PreloadTask reads them
 * through OfferWallManager.adListCache and cannot preload while that field is null.
 */
package com.selmero.os.df;

/**
 * The rsd and ext values of the last ad list, which later calls to the ad service send back.
 */
class AdListCache {

	private String rsd;
	private String ext;

	AdListCache(String rsd, String ext) {
		this.rsd = rsd;
		this.ext = ext;
	}

	String getRsd() {
		return rsd;
	}

	void setRsd(String rsd) {
		this.rsd = rsd;
	}

	String getExt() {
		return ext;
	}

	void setExt(String ext) {
		this.ext = ext;
	}
}
