/*
 * Ordered, unsynchronized list of offers. get throws IndexOutOfBoundsException for an index
 * outside 0 to size()-1.
 */
package com.selmero.os.df;

import java.util.ArrayList;

/**
 * 广告列表. Its items are AppSummary objects.
 */
public class AppSummaryList {

	private final ArrayList<AppSummary> items = new ArrayList<AppSummary>();

	public void add(AppSummary item) {
		items.add(item);
	}

	public AppSummary get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	void removeApps(ArrayList<AppSummary> apps) {
		// removeAll matches by equals, which AppSummary does not override, so only the same
		// objects are removed, every occurrence of each.
		items.removeAll(apps);
	}
}
