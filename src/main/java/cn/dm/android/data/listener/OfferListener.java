/*
 * Declares the callbacks of paged offer loading; DMOfferWall treats onNoMoreData and onError as
 * its signal to stop asking for pages.
 */
package cn.dm.android.data.listener;

import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.OfferStats;

import java.util.List;

/**
 * Hears the offers of each loaded page, then onNoMoreData once the last page is in.
 */
public interface OfferListener {

	public void onResponse(List<OfferStats> offers);

	public void onError(ErrorInfo obj);

	public void onNoMoreData();
}
