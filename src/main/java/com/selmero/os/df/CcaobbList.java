package com.selmero.os.df;

import java.util.ArrayList;

/**
 * The obfuscated name of an offer list; AppSummaryList is the same list.
 */
public class CcaobbList {

	final ArrayList<Ccaobb> items = new ArrayList<Ccaobb>();

	public void add(Ccaobb item) {
		items.add(item);
	}

	public Ccaobb get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}
}
