/*
 * Fronts download tasks through one shared instance: task calls go to a TaskManager, and listener
 * registration goes to a DownloadHandler. The manager also passes itself to the TaskManager as its
 * listener, so each task event comes back through this class's DownloadListener methods and is
 * forwarded to the handler, which holds the outside listeners. The context given to the first
 * getInstance call is the one kept from then on.
 */
package cn.dm.download;

import android.content.Context;

import cn.dm.download.bean.DownloadInfo;
import cn.dm.download.listener.DownloadListener;
import cn.dm.download.util.DownloadUtil;

import java.util.ArrayList;

public final class DownloadManager implements DownloadListener {

	private static DownloadManager instance;
	private Context mContext;
	private DownloadHandler listenerDispatcher;
	private TaskManager taskManager;

	private DownloadManager(Context context) {
		mContext = context;
		listenerDispatcher = DownloadHandler.getInstance(mContext);
		taskManager = new TaskManager(context, this);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. The context passed on
	 * later calls is ignored, so getFilePath and onComplete keep using the first one.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public TaskManager getTaskManager() {
		return taskManager;
	}

	public void addTask(DownloadInfo info) {
		taskManager.addTask(info);
	}

	private void startTask(DownloadInfo info) {
		taskManager.startTask(info);
	}

	private void deleteTask(DownloadInfo info) {
		taskManager.deleteTask(info);
	}

	public void updateTask(DownloadInfo info) {
		taskManager.updateTask(info);
	}

	private void clearTasks() {
		taskManager.clearTasks();
	}

	public DownloadInfo findTask(DownloadInfo value) {
		return taskManager.findTask(value);
	}

	private void removeTaskById(int id) {
		taskManager.removeTaskById(id);
	}

	private void removeTaskByUrl(String url) {
		taskManager.removeTaskByUrl(url);
	}

	private void stopTask(DownloadInfo info) {
		taskManager.cancelTask(info);
	}

	private void cancelTask(DownloadInfo info) {
		taskManager.cancelTask(info);
	}

	public void startDownload(Context context, DownloadInfo info) {
		taskManager.startDownload(context, info);
	}

	private void installTask(Context context, DownloadInfo info) {
		taskManager.installTask(context, info);
	}

	public void installApk(Context context, DownloadInfo info) {
		installTask(context, info);
	}

	/**
	 * Called when the service goes: downloads pause and no listener is kept.
	 */
	public void release(Context context) {
		// Pausing comes before clearing, so any pause events reported through onPause during
		// pauseAll can still reach listeners. The context argument is not used.
		pauseAll();
		clearListeners();
	}

	public void openFile(Context context, DownloadInfo info) {
		taskManager.openFile(context, info);
	}

	/**
	 * The handler holds the listeners and receives every event this class relays from the task
	 * manager.
	 */
	public void addListener(DownloadListener listener) {
		listenerDispatcher.addListener(listener);
	}

	public void removeListener(DownloadListener listener) {
		listenerDispatcher.removeListener(listener);
	}

	private void clearListeners() {
		listenerDispatcher.clearListeners();
	}

	private boolean hasListener(DownloadListener listener) {
		return listenerDispatcher.hasListener(listener);
	}

	public void pauseAll() {
		taskManager.pauseAll();
	}

	public ArrayList<DownloadInfo> getDownloadingTasks() {
		return taskManager.getDownloadingTasks();
	}

	public ArrayList<DownloadInfo> getAllTasks() {
		return taskManager.getAllTasks();
	}

	private void resumeAll() {
		taskManager.resumeAll();
	}

	public String getFilePath(DownloadInfo info) {
		return DownloadUtil.getFilePath(mContext, info);
	}

	/**
	 * Each callback below only relays the event to the handler; onComplete alone does extra work
	 * first.
	 */
	@Override
	public void onStart(DownloadInfo info) {
		listenerDispatcher.onStart(info);
	}

	@Override
	public void onCreate(DownloadInfo info) {
		listenerDispatcher.onCreate(info);
	}

	@Override
	public void onUpdate(DownloadInfo info) {
		listenerDispatcher.onUpdate(info);
	}

	@Override
	public void onComplete(DownloadInfo info) {
		// The task manager's startDownload runs with the stored first context before listeners get
		// onComplete, so listeners are told only after that call returns.
		startDownload(mContext, info);
		listenerDispatcher.onComplete(info);
	}

	@Override
	public void onPause(DownloadInfo info) {
		listenerDispatcher.onPause(info);
	}

	@Override
	public void onResume(DownloadInfo info) {
		listenerDispatcher.onResume(info);
	}

	@Override
	public void onError(DownloadInfo info) {
		listenerDispatcher.onError(info);
	}

	@Override
	public void onDelete(DownloadInfo info) {
		listenerDispatcher.onDelete(info);
	}

	@Override
	public void onProgress(DownloadInfo info) {
		listenerDispatcher.onProgress(info);
	}

	@Override
	public void onCancel(DownloadInfo info) {
		listenerDispatcher.onCancel(info);
	}

}
