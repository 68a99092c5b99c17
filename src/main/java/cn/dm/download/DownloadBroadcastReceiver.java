/*
 * Matches a package change broadcast to download tasks by package name and reports the install or
 * uninstall to DownloadHandler.
 */
package cn.dm.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dm.download.bean.DownloadInfo;

/**
 * Turns a package added or removed broadcast into onInstallSuccess or onUninstallSuccess for the
 * download whose file name is that package.
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Package broadcasts carry "package:<name>" as their data; the scheme-specific part is the
		// bare name.
		String packageName = intent.getData().getSchemeSpecificPart();
		for (DownloadInfo info : DownloadManager.getInstance(context).getAllTasks()) {
			// Every task with that file name is reported, not just the first one.
			if (packageName.equals(info.getFileName())) {
				if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
					DownloadHandler.getInstance(context).onInstallSuccess(info);
				} else {
					DownloadHandler.getInstance(context).onUninstallSuccess(info);
				}
			}
		}
	}
}
