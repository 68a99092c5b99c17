/*
 * Handler that turns a message into a download task on the handler's thread. It reads the task id,
 * URLs, callback name and status from the message data. It builds a file name through the owning
 * DownloadManager, records the task in the shared downloadTasks map, and starts it if allowed.
 * Then it tells the owner to notify the callback.
 */
package cn.com.veltavia.flow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.veltavia.flow.util.Constant;

final class DownloadHandler extends Handler {
    private DownloadManager owner;

    DownloadHandler(DownloadManager downloadManager) {
        owner = downloadManager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        Log.d("MyHandler", "handleMessage......");
        Bundle data = message.getData();
        String id = data.getString("id");
        String downloadurl = data.getString("downloadurl");
        String oldfileurl = data.getString("olddownloadurl");
        String callback = data.getString("callback");
        int status = data.getInt("status");

        String path = Constant.StorageLocation;
        // The file name comes from the owner, based on the id and the old download URL; files go
        // under the fixed storage location.
        String filename = this.owner.buildFileName(id, oldfileurl);
        DownloadTask newTask = new DownloadTask(DownloadManager.context, id, path, filename, downloadurl);
        // Putting the task into the map replaces any earlier task with the same id.
        DownloadManager.downloadTasks.put(id, newTask); // 将任务加入队列
        // Status 0 means do not start; the task gets state FAILED, the same state as a failed start.
        if (status == 0) {
            newTask.state = DownloadTask.FAILED;
        } else if (!newTask.start()) {
            newTask.state = DownloadTask.FAILED;
        }
        // Runs after the state is settled, so the callback sees either a started task or one
        // marked FAILED.
        this.owner.notifyCallback(id, callback);

        this.owner.printLog("reuslt:");
    }
}
