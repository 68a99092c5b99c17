package com.selmero.os.df;

import java.io.Serializable;

/**
 * The obfuscated name of an offer summary. Its one implementation is AppSummary (the constructor
 * is package-private, so every Ccaobb is an AppSummary), which answers these accessors from its
 * own getters: ffaacxbbcc id, ffaadcbbcc name, ffaadmbbcc package, ffaadhbbcc icon URL,
 * ffaaddbbcc size, ffaadnbbcc points, ffaadnbbccUnit points unit.
 */
public abstract class Ccaobb implements Serializable {

	private static final long serialVersionUID = 1L;

	Ccaobb() {
	}

	public abstract int getId();

	public abstract int getAppId();

	public abstract String getIconUrl();

	public abstract int ffaacxbbcc();

	public abstract String ffaadcbbcc();

	public abstract String ffaadmbbcc();

	public abstract String ffaadhbbcc();

	public abstract String ffaaddbbcc();

	public abstract int ffaadnbbcc();

	public abstract String ffaadnbbccUnit();
}
