/*
 * Runs downloads as a queue of DownloadInfo tasks, kept in the order they were added and matched
 * by URL, so adding the same URL twice keeps the first entry. At most one task runs at a time:
 * startDownload picks the first WAITING task, marks it RUNNING and hands it to a DownloadThread,
 * whose loop stops as soon as the status is no longer RUNNING. Pausing, cancelling and deleting
 * therefore only change the status; the thread sees the change at its next read and calls finish,
 * which frees the running slot. The list and running are guarded by this object's lock, and every
 * change is reported to the single listener given at construction.
 */
package cn.dm.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.dm.download.bean.DownloadInfo;
import cn.dm.download.listener.DownloadListener;
import cn.dm.download.util.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The download engine behind DownloadManager: a queue of tasks (one identity per URL) fetched one at
 * a time on a background thread into DownloadUtil.getFilePath. Every change is told to the listener.
 */
public class TaskManager {

	/**
	 * WAITING tasks are picked in list order, and RUNNING is the only state in which the thread
	 * keeps reading. resumeAll restarts PAUSED tasks; FAILED and DONE tasks restart only through
	 * startTask, which sets any status back to WAITING.
	 */
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_FAILED = 4;

	private Context mContext;
	private DownloadListener mListener;
	private ArrayList<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
	/**
	 * The task the DownloadThread is working on, or null; while it is set, startDownload starts
	 * nothing else.
	 */
	private DownloadInfo running;

	public TaskManager(Context context, DownloadListener listener) {
		mContext = context;
		mListener = listener;
	}

	public synchronized void addTask(DownloadInfo info) {
		// A known URL leaves the stored task, its status and its create time untouched, and sends
		// no onCreate.
		if (findTask(info) == null) {
			info.setStatus(STATUS_WAITING);
			info.setCreateTime(System.currentTimeMillis());
			tasks.add(info);
			mListener.onCreate(info);
		}
	}

	public synchronized void startTask(DownloadInfo info) {
		addTask(info);
		// Sets the stored task back to WAITING whatever its status. A RUNNING task set this way
		// stops at its next read, and finish then starts it again from the first byte.
		findTask(info).setStatus(STATUS_WAITING);
		startDownload(mContext, info);
	}

	public synchronized void deleteTask(DownloadInfo info) {
		DownloadInfo task = findTask(info);
		if (task != null) {
			task.setStatus(STATUS_PAUSED);
			tasks.remove(task);
			// The partial or finished file at the task's path is deleted as well.
			new File(DownloadUtil.getFilePath(mContext, task)).delete();
			mListener.onDelete(task);
		}
	}

	public synchronized void updateTask(DownloadInfo info) {
		DownloadInfo task = findTask(info);
		if (task != null) {
			// Replaces the stored object with info, so later lookups and the listener see info
			// itself; an unknown URL is ignored.
			tasks.set(tasks.indexOf(task), info);
			mListener.onUpdate(info);
		}
	}

	public synchronized void cancelTask(DownloadInfo info) {
		DownloadInfo task = findTask(info);
		if (task != null) {
			// A running task stops at its next read once it is no longer RUNNING.
			task.setStatus(STATUS_PAUSED);
			tasks.remove(task);
			mListener.onCancel(task);
		}
	}

	public synchronized void clearTasks() {
		// Setting each task to PAUSED makes a running thread stop at its next read; the listener
		// hears nothing.
		for (DownloadInfo task : tasks) {
			task.setStatus(STATUS_PAUSED);
		}
		tasks.clear();
	}

	public synchronized DownloadInfo findTask(DownloadInfo value) {
		for (DownloadInfo task : tasks) {
			// Matching is exact string equality on the URL, and both URLs must be non-null.
			if (task.getUrl().equals(value.getUrl())) {
				return task;
			}
		}
		return null;
	}

	/**
	 * A task's id is the hash of its URL.
	 */
	public synchronized void removeTaskById(int id) {
		// Loops over a copy because cancelTask removes from tasks, which would otherwise throw
		// ConcurrentModificationException. Two URLs with the same hash are both cancelled.
		for (DownloadInfo task : new ArrayList<DownloadInfo>(tasks)) {
			if (task.getUrl().hashCode() == id) {
				cancelTask(task);
			}
		}
	}

	public synchronized void removeTaskByUrl(String url) {
		// Uses the same copy as removeTaskById; since addTask keeps URLs unique, at most one task
		// matches.
		for (DownloadInfo task : new ArrayList<DownloadInfo>(tasks)) {
			if (task.getUrl().equals(url)) {
				cancelTask(task);
			}
		}
	}

	/**
	 * Queues info (when given and new) and, while nothing is downloading, starts the first waiting
	 * task.
	 */
	public synchronized void startDownload(Context context, DownloadInfo info) {
		if (info != null) {
			addTask(info);
		}
		// Returns early while a download runs; the queue moves on only after finish clears
		// running.
		if (running != null) {
			return;
		}
		// The first WAITING task in list order wins, so tasks start in the order they were added.
		for (DownloadInfo task : tasks) {
			if (task.getStatus() == STATUS_WAITING) {
				running = task;
				task.setStatus(STATUS_RUNNING);
				mListener.onStart(task);
				new DownloadThread(task).start();
				return;
			}
		}
	}

	/**
	 * An installed package is launched; otherwise the system installer opens the downloaded file.
	 */
	public void installTask(Context context, DownloadInfo info) {
		// getFileName is used as the package name here.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.getFileName());
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(DownloadUtil.getFilePath(context, info))),
					"application/vnd.android.package-archive");
		}
		// NEW_TASK is needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void openFile(Context context, DownloadInfo info) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the file with the content type the server sent, which the thread stored.
		intent.setDataAndType(Uri.fromFile(new File(DownloadUtil.getFilePath(context, info))), info.getMimeType());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public synchronized void pauseAll() {
		for (DownloadInfo task : tasks) {
			// Only WAITING and RUNNING tasks are paused and marked with setPaused(1). The running
			// one stops at its next read; finish then finds it PAUSED, so it sends no onError, and
			// with nothing WAITING no new task starts.
			if (task.getStatus() == STATUS_WAITING || task.getStatus() == STATUS_RUNNING) {
				task.setStatus(STATUS_PAUSED);
				task.setPaused(1);
				mListener.onPause(task);
			}
		}
	}

	public synchronized void resumeAll() {
		for (DownloadInfo task : tasks) {
			// Only PAUSED tasks resume; FAILED and DONE tasks keep their status.
			if (task.getStatus() == STATUS_PAUSED) {
				task.setStatus(STATUS_WAITING);
				task.setResumed(1);
				mListener.onResume(task);
			}
		}
		// Starts the first resumed task; if the paused thread has not ended yet, finish starts it
		// instead.
		startDownload(mContext, null);
	}

	public synchronized ArrayList<DownloadInfo> getDownloadingTasks() {
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo task : tasks) {
			if (task.getStatus() == STATUS_WAITING || task.getStatus() == STATUS_RUNNING) {
				list.add(task);
			}
		}
		return list;
	}

	public synchronized ArrayList<DownloadInfo> getAllTasks() {
		// Returns a copy, so callers can loop over it while the tasks change.
		return new ArrayList<DownloadInfo>(tasks);
	}

	private synchronized void finish(DownloadInfo task, boolean ok) {
		// Cleared first so that the startDownload below, or the next one a listener triggers, can
		// start a task.
		running = null;
		if (ok) {
			task.setStatus(STATUS_DONE);
			// DownloadManager starts the next waiting task when it hears onComplete.
			mListener.onComplete(task);
		} else {
			// A task stopped by pause, cancel or delete is no longer RUNNING, so only real
			// failures get onError; either way the next waiting task starts.
			if (task.getStatus() == STATUS_RUNNING) {
				task.setStatus(STATUS_FAILED);
				mListener.onError(task);
			}
			startDownload(mContext, null);
		}
	}

	private class DownloadThread extends Thread {

		private DownloadInfo task;

		DownloadThread(DownloadInfo task) {
			this.task = task;
		}

		@Override
		public void run() {
			boolean ok = false;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
				// The HTTP status is stored as the error code and reset to 0 only on success, so a
				// failed task keeps the status it received.
				task.setErrorCode(conn.getResponseCode());
				// getContentLength gives -1 when the server sends no length.
				task.setTotalSize(conn.getContentLength());
				task.setMimeType(conn.getContentType());
				// Every run starts at byte 0 and overwrites the file, so a resumed task downloads
				// again from the start.
				task.setDownloadedSize(0);
				File file = new File(DownloadUtil.getFilePath(mContext, task));
				file.getParentFile().mkdirs();
				task.setSavePath(file.getAbsolutePath());
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				// The status is checked before each read, so a pause or cancel from another thread
				// takes effect within one 8 KB buffer; onProgress fires once per buffer on this
				// background thread.
				while (task.getStatus() == STATUS_RUNNING && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					task.setDownloadedSize(task.getDownloadedSize() + n);
					mListener.onProgress(task);
				}
				out.close();
				in.close();
				// Reaching the end of the stream while still RUNNING counts as success; leaving
				// the loop because of a status change does not.
				ok = task.getStatus() == STATUS_RUNNING;
				if (ok) {
					task.setErrorCode(0);
				}
			} catch (Exception e) {
				// Any exception, including one thrown by getInputStream on a 4xx or 5xx status,
				// ends as a failure.
				ok = false;
			}
			// finish is called on every path, so running is always cleared.
			finish(task, ok);
		}
	}
}
