/*
 * Every method has an empty or forwarding default, so implementers override only what they need.
 * The forwarding defaults map the engine and dispatcher events onto the service events: onStart
 * goes to onDownloadStart, onFinish to onDownloadSuccess, onError to onDownloadFailed, onCancel to
 * onDownloadCancel, and both onWait and onRetry to onDownloadWaiting.
 */
package cn.dm.download.listener;

import cn.dm.download.bean.DownloadInfo;

/**
 * Download events in three vocabularies: the engine's (TaskManager to DownloadManager), the
 * dispatcher's (DownloadHandler to its listeners) and the service's (onDownloadX, install and
 * uninstall). Only DownloadManager hears the engine's events and it forwards them all; the
 * dispatcher's events default to their service counterparts, so a listener that only implements
 * the service methods, like DMService, hears every download event.
 */
public interface DownloadListener {

	default void onDownloadCancel(DownloadInfo info) {
	}

	default void onDownloadFailed(DownloadInfo info) {
	}

	default void onDownloadPause(DownloadInfo info) {
	}

	default void onDownloadResume(DownloadInfo info) {
	}

	default void onDownloadStart(DownloadInfo info) {
	}

	default void onDownloadSuccess(DownloadInfo info) {
	}

	default void onDownloadWaiting(DownloadInfo info) {
	}

	default void onInstallSuccess(DownloadInfo info) {
	}

	default void onProgressChange(DownloadInfo info) {
	}

	default void onUninstallSuccess(DownloadInfo info) {
	}

	default void onCreate(DownloadInfo info) {
	}

	default void onStart(DownloadInfo info) {
		onDownloadStart(info);
	}

	default void onUpdate(DownloadInfo info) {
	}

	/**
	 * onCreate, onUpdate, onComplete and onDelete forward nothing, so a listener that overrides
	 * only the onDownloadX methods never hears them.
	 */
	default void onComplete(DownloadInfo info) {
	}

	default void onFinish(DownloadInfo info) {
		onDownloadSuccess(info);
	}

	default void onPause(DownloadInfo info) {
		onDownloadPause(info);
	}

	default void onResume(DownloadInfo info) {
		onDownloadResume(info);
	}

	default void onError(DownloadInfo info) {
		onDownloadFailed(info);
	}

	default void onDelete(DownloadInfo info) {
	}

	default void onProgress(DownloadInfo info) {
		onProgressChange(info);
	}

	default void onCancel(DownloadInfo info) {
		onDownloadCancel(info);
	}

	default void onWait(DownloadInfo info) {
		onDownloadWaiting(info);
	}

	/**
	 * To a listener that implements only the service methods, a retry looks the same as a wait.
	 */
	default void onRetry(DownloadInfo info) {
		onDownloadWaiting(info);
	}
}
