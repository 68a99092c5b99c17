/*
 * Stand-in for the offer-wall SDK's APK download engine. It downloads an ad's APK over HTTP into
 * the app's files (named by its MD5; a file already there is used as it is), tells the
 * ApkDownloadListeners of start, progress, success or failure, then, for a task that asks for
 * it, opens the system installer and reports onApkInstallSuccess(url hash) once the package is
 * added. No notification is shown.
 */
package com.selmero.core.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.selmero.base.model.app.AdData;
import com.selmero.base.request.DownloadTask;
import com.selmero.engine.download.ApkDownloadListener;
import com.selmero.engine.download.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {

	private static DownloadManager instance;
	private final Context context;
	private final List<ApkDownloadListener> listeners = new CopyOnWriteArrayList<ApkDownloadListener>();

	private DownloadManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public void registerListener(ApkDownloadListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** The downloaded APK for this URL and MD5, or null if it has not been downloaded. */
	public File getCachedFile(String url, String md5) {
		File file = fileFor(md5);
		return file.exists() ? file : null;
	}

	/** Downloads on a thread of its own; taskListener, when given, hears this task as well. */
	public void startDownload(final DownloadTask task, ApkDownloadListener taskListener) {
		final List<ApkDownloadListener> targets = new ArrayList<ApkDownloadListener>(listeners);
		if (taskListener != null) {
			targets.add(taskListener);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(task, targets);
			}
		}).start();
	}

	private File fileFor(String md5) {
		return new File(context.getExternalFilesDir(null), md5 + ".apk");
	}

	private void download(DownloadTask task, List<ApkDownloadListener> targets) {
		AdData adData = task.getAppAction().getAdData();
		DownloadItem item = new DownloadItem(adData.getDownloadUrl());
		for (ApkDownloadListener l : targets) {
			l.onApkDownloadStart(item);
		}
		File file = getCachedFile(adData.getDownloadUrl(), adData.getMd5());
		if (file == null) {
			file = fetch(item, fileFor(adData.getMd5()), targets);
		}
		if (file == null) {
			for (ApkDownloadListener l : targets) {
				l.onApkDownloadFailed(item);
			}
			return;
		}
		for (ApkDownloadListener l : targets) {
			l.onApkDownloadSuccess(item, file);
		}
		if (task.isAutoInstall()) {
			install(file, task.getAppAction().getAppData().getPackageName(), item.getUrl().hashCode(), targets);
		}
	}

	/** Writes the body to a part file and renames it to target when complete; null on failure. */
	private File fetch(DownloadItem item, File target, List<ApkDownloadListener> targets) {
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(item.getUrl()).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			long total = conn.getContentLength();
			long done = 0;
			long start = System.currentTimeMillis();
			int lastPercent = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					long rate = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
					for (ApkDownloadListener l : targets) {
						l.onApkDownloadProgressUpdate(item, done, total, percent, rate);
					}
				}
			}
			out.close();
			in.close();
			return part.renameTo(target) ? target : null;
		} catch (Exception e) {
			part.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File apk, final String packageName, final int urlHash, final List<ApkDownloadListener> targets) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (packageName != null && packageName.equals(intent.getData().getSchemeSpecificPart())) {
					context.unregisterReceiver(this);
					for (ApkDownloadListener l : targets) {
						l.onApkInstallSuccess(urlHash);
					}
				}
			}
		}, filter);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
