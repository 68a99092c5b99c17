/*
 * Receives the result of a point balance check: either the parsed Point or an error.
 */
package cn.dm.android.data.listener;

import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

public interface CheckPointListener {

	public void onResponse(Point point);

	public void onError(ErrorInfo obj);
}
