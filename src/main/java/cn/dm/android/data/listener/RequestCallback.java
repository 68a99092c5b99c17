/*
 * Lets DataController hand back each request's outcome; both methods run on the main thread.
 */
package cn.dm.android.data.listener;

import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.TaskInfo;

/**
 * Result of one ad-service request; the response body travels as TaskInfo.name.
 */
public interface RequestCallback {

	public void onSuccess(TaskInfo obj);

	public void onError(ErrorInfo obj);
}
