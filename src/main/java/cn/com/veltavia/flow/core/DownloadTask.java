/*
 * Runs one package download through its lifecycle: state goes WAITING, then DOWNLOADING, then
 * FINISHED or FAILED. start either installs a file already present or fetches the URL on a new
 * thread. The fetch writes to a .tmp file and renames it into place. DownloadManager reads state
 * and progress for the page.
 */
package cn.com.veltavia.flow.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.veltavia.flow.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个安装包到 path/filename，下完后打开安装界面。已下载过的文件不再下载。
 */
public final class DownloadTask {
	public static final int FAILED = -1;
	public static final int WAITING = 0;
	public static final int DOWNLOADING = 1;
	public static final int FINISHED = 2;

	int state = WAITING;
	/**
	 * Percent from 0 to 100; it only moves when the server sends a content length.
	 */
	int progress;
	/**
	 * Volatile because cancel runs on a different thread from the download loop.
	 */
	private volatile boolean cancelled;
	private Context context;
	private String id;
	private File file;
	private String url;

	public DownloadTask(Context context, String id, String path, String filename, String url) {
		this.context = context;
		this.id = id;
		this.file = new File(path, filename);
		this.url = url;
	}

	/** 开始下载；目录建不了或没有地址时返回 false */
	public boolean start() {
		File dir = file.getParentFile();
		// A failed check returns before any state change, so the task stays WAITING.
		if (url == null || !(dir.isDirectory() || dir.mkdirs())) {
			return false;
		}
		// Any existing file counts as complete; its size is not checked.
		if (file.exists()) {
			progress = 100;
			state = FINISHED;
			install();
			return true;
		}
		state = DOWNLOADING;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Install runs on the worker thread and only after the rename succeeded.
				state = download() ? FINISHED : FAILED;
				if (state == FINISHED) {
					install();
				}
			}
		}).start();
		return true;
	}

	public void cancel() {
		cancelled = true;
	}

	private boolean download() {
		// Writing to name.tmp keeps a partial download from passing the exists check in start.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int done = 0;
			int n;
			// Cancellation is seen between reads, so at most one more buffer is written after
			// cancel.
			while (!cancelled && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// Integer percent, e.g. 12000 of 48000 bytes gives 25. An unknown length (-1)
				// leaves progress at 0.
				if (length > 0)
					progress = done * 100 / length;
			}
			out.close();
			in.close();
			// A cancelled download returns false and leaves the .tmp file behind; otherwise the
			// rename decides success.
			return !cancelled && tmp.renameTo(file);
		} catch (Exception e) {
			LogUtil.info("DownloadTask", "download " + id + " failed: " + e);
			// Any error deletes the partial file, including the IOException that getInputStream
			// throws on an HTTP error status.
			tmp.delete();
			return false;
		}
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may be a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
