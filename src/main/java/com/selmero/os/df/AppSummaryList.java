package com.selmero.os.df;

import java.util.ArrayList;

/**
 * 广告列表. Its items are AppSummary objects; as a CcaobbList it is what the obfuscated callback
 * receives.
 */
public class AppSummaryList extends CcaobbList {

	@Override
	public AppSummary get(int index) {
		return (AppSummary) super.get(index);
	}

	void removeApps(ArrayList<AppSummary> apps) {
		items.removeAll(apps);
	}
}
