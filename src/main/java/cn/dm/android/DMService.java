/*
 * Runs in the background, listening for download events and for apps being added or removed, and
 * passes each event on to a download controller, a timer task manager and a report channel.
 * onCreate sets up these helpers and registers itself as the download listener before registering
 * the package receiver; onDestroy releases the download manager and unregisters that receiver.
 * Start, failure and success events, and installs, send a report keyed by the file name; cancel,
 * pause, resume, waiting and uninstall only log.
 */
package cn.dm.android;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.dm.android.data.DataManager;
import cn.dm.android.data.controller.DownloadController;
import cn.dm.android.data.db.PreferenceHelper;
import cn.dm.android.timer.TaskManager;
import cn.dm.android.tools.Logger;
import cn.dm.download.DownloadBroadcastReceiver;
import cn.dm.download.DownloadManager;
import cn.dm.download.bean.DownloadInfo;
import cn.dm.download.listener.DownloadListener;

public class DMService extends Service implements DownloadListener {

	private DataManager mDataManager;
	private TaskManager timerManager;

	private DownloadManager downloadManager;
	private DownloadBroadcastReceiver packageReceiver;
	private DownloadController downloadController;

	private Logger mLogger = new Logger(DMService.class.getName());

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLogger.log("onCreate()");

		downloadController = new DownloadController(this);

		// init runs on the instance obtained with the service context; the field below is fetched
		// again with the application context.
		TaskManager.getInstance(this).init();

		timerManager = TaskManager.getInstance(this.getApplication());
		mDataManager = DataManager.getInstance(this);

		downloadManager = DownloadManager.getInstance(this);
		// The data manager and controller fields are assigned before this call, so listener
		// callbacks have them to use.
		downloadManager.addListener(this);

		// 添加安装广播监听
		registerPackageReceiver();
	}

	private void registerPackageReceiver() {
		packageReceiver = new DownloadBroadcastReceiver();
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		downloadFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed intents carry a package: URI, so without this scheme the
		// filter would not match them.
		downloadFilter.addDataScheme("package");
		registerReceiver(packageReceiver, downloadFilter);
	}

	@Override
	public final void onDownloadCancel(DownloadInfo downloadInfo) {
		mLogger.log("onDownloadCancel");
	}

	@Override
	public final void onDownloadFailed(DownloadInfo downloadInfo) {
		mLogger.log("onDownloadFailed");
		mDataManager.doReport("download_failed", downloadInfo.getFileName());
	}

	@Override
	public final void onDownloadPause(DownloadInfo downloadInfo) {
		mLogger.log("onDownloadPause");
	}

	@Override
	public final void onDownloadResume(DownloadInfo downloadInfo) {
		mLogger.log("onDownloadResume");
	}

	@Override
	public final void onDownloadStart(DownloadInfo downloadInfo) {
		mLogger.log("onDownloadStart");
		// The toast text is the cookie value joined to a fixed message; a null cookie prints as
		// "null".
		PreferenceHelper.showToast(this, downloadInfo.getCookie() + " \u5df2\u52a0\u5165\u4e0b\u8f7d\u961f\u5217\uff0c\u8bf7\u7a0d\u540e");
		downloadController.addDownload(downloadInfo);
		// 上报下载开始
		mDataManager.doReport("download_start", downloadInfo.getFileName());
	}

	@Override
	public final void onDownloadSuccess(DownloadInfo downloadInfo) {
		mLogger.log("onDownloadSuccess");
		downloadController.handleSuccess(downloadInfo);
		// 上报下载完成
		mDataManager.doReport("download_finish", downloadInfo.getFileName());
	}

	@Override
	public final void onDownloadWaiting(DownloadInfo downloadInfo) {
		mLogger.log("onDownloadWaiting");
	}

	@Override
	public final void onInstallSuccess(DownloadInfo downloadInfo) {
		mLogger.log("onInstallSuccess");

		// Only type 1 installs the APK and starts a timer task keyed by the user agent; other
		// types go straight to recording the create time.
		if (1 == downloadInfo.getType()) {
			downloadManager.installApk(this, downloadInfo);
			timerManager.startTask(downloadInfo.getUserAgent());
		}

		downloadController.recordCreateTime(downloadInfo.getCreateTime());

		// 上报安装完成
		mDataManager.doReport("install_finish", downloadInfo.getFileName());

		// 上报自动启动
		if (downloadInfo.getType() == 1) {
			// Uses the same type 1 check, so auto_start is reported only after install_finish for
			// that type.
			mDataManager.doReport("auto_start", downloadInfo.getFileName());
		}

	}

	@Override
	public final void onProgressChange(DownloadInfo downloadInfo) {
		mLogger.log("onProgressChange");
		downloadController.updateProgress(downloadInfo);
	}

	@Override
	public final void onUninstallSuccess(DownloadInfo downloadInfo) {
		mLogger.log("onUninstallSuccess");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the setup from onCreate: releases the download manager, then unregisters the
		// receiver registered there.
		downloadManager.release(this);
		unregisterReceiver(packageReceiver);
	}

}
