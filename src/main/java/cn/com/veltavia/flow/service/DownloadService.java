/*
 * Runs app downloads in the background and tracks each app through download, install, first launch
 * and a timed trial, reporting each stage to the server and to the rest of the app by broadcast.
 * onStartCommand starts a worker thread that reports the start and passes the shared handler to
 * HttpRequest.download. Messages on that handler drive the chain: a finished download starts the
 * installer and an install poll, an install starts the app and a foreground poll, and opening the
 * app starts the countdown. The app ID in arg1 identifies the app in every message, and it is also
 * the notification ID. Each poll is a Timer that ticks once a second and cancels itself.
 */
package cn.com.veltavia.flow.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.job.AppHotDetailActivity;
import cn.com.veltavia.flow.push.MyApp;
import cn.com.veltavia.localdata.LocalPreference;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import welvonix.http.HttpRequest;
import welvonix.model.AppDownload;
import welvonix.model.AppSteps;
import welvonix.model.BaseResponse;
import welvonix.model.Constant;
import welvonix.util.Tools;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Global switch read by onStartCommand; while it is true, new start intents are ignored
     * completely, not queued.
     */
    public static boolean pauseDownload=false;
    private final int notificationID = 1;
    private Notification notification;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private String filePath;
    private final String TAG="DownloadFileService";

    /**
     * App IDs whose install poll has started. An ID is removed only when that poll times out.
     * After a successful install the ID stays, so a later download of the same app opens the
     * installer but starts no new install poll.
     */
    HashSet<Integer> checkSet=new HashSet<Integer>();
    /**
     * Codes carried in msg.what. The handler copies most of them into the broadcast's "type"
     * extra, so receivers tell events apart by these values.
     */
    public static final int DOWNLOAD_PAUSE = -1;
    public static final int UPDATE_PROGRESS = 1;
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_ERROR = 3;
    public static final int INSTALL_SUCC = 4;
    public static final int OPEN_APP = 5;
    protected static final int EXP_NOT_ENOUGH = 6;
    protected static final int TASK_COMPLETED = 7;

    /**
     * Created in the constructor, so it is bound to the thread that builds the service. Timer
     * threads and worker threads send to it so that notifications, toasts and activity starts run
     * there.
     */
    private final Handler handler;
    public DownloadService() {
        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent=new Intent();
                switch (msg.what) {
                    case DOWNLOAD_PAUSE:
                        // Removes the progress notification posted under this app ID.
                        notificationManager.cancel(msg.arg1);
                        break;
                    case UPDATE_PROGRESS:
                        // Builds a new notification on every progress step under the same ID
                        // (arg1), so each app keeps one entry, and its text is replaced. For
                        // example, arg2 = 42 shows 42%.
                        Notification notification = new Notification(R.drawable.logo, "正在下载",
                                System.currentTimeMillis());
                        // FLAG_NO_CLEAR stops the user from swiping the entry away, so it stays
                        // until a pause, success or error message cancels it.
                        notification.flags = Notification.FLAG_NO_CLEAR;
                        PendingIntent pt=PendingIntent.getActivity(DownloadService.this, 0,new Intent(DownloadService.this, AppHotDetailActivity.class),0);
                        notification.setLatestEventInfo(DownloadService.this, "正在下载","下载进度"+msg.arg2+"%", pt);
                        //将下载任务添加到通知栏中
                        notificationManager.notify(msg.arg1, notification);
                        // Every broadcast uses this one action. Receivers read "type" and "appid",
                        // plus progress, file length, package or path where the case adds them.
                        intent.setAction("com.kuanzheng.action.broadcast.download");
                        intent.putExtra("type", msg.what);
                        intent.putExtra("appid",msg.arg1);
                        intent.putExtra("progress",msg.arg2);

                        sendBroadcast(intent);
                        break;
                    case DOWNLOAD_SUCCESS:
                        notificationManager.cancel(msg.arg1);
                        intent.setAction("com.kuanzheng.action.broadcast.download");
                        intent.putExtra("type", msg.what);
                        intent.putExtra("appid",msg.arg1);
                        intent.putExtra("filelength",msg.arg2);
                        // obj holds "packageName kkkzzz filePath kkkzzz minute"
                        String[] fields=((String) msg.obj).split("kkkzzz");
                        Log.d(TAG,"packagename"+fields[0]);
                        Log.d(TAG,"filepath"+fields[1]);
                        intent.putExtra("packagename",fields[0]);
                        intent.putExtra("filepath",fields[1]);
                        // Reports the size to the server before onDownloadSuccess opens the
                        // installer. fields[2] must parse as an integer, so the obj string must
                        // have all three parts.
                        onSuccessDownload(msg.arg1,msg.arg2);
                        onDownloadSuccess(msg.arg1,fields[0],fields[1],Integer.parseInt(fields[2]));
                        sendBroadcast(intent);
                        break;
                    case DOWNLOAD_ERROR:
                        notificationManager.cancel(msg.arg1);
                        intent.setAction("com.kuanzheng.action.broadcast.download");
                        intent.putExtra("type", msg.what);
                        intent.putExtra("appid",msg.arg1);
                        sendBroadcast(intent);
                        break;
                    case INSTALL_SUCC:
                        intent.setAction("com.kuanzheng.action.broadcast.download");
                        intent.putExtra("type", msg.what);
                        intent.putExtra("appid",msg.arg1);
                        intent.putExtra("packagename",(String)msg.obj);
                        onInstallSuccess(msg.arg1,msg.arg2,(String)msg.obj);
                        sendBroadcast(intent);
                        break;
                    case OPEN_APP:
                        onOpenApp(msg.arg1);
                        // A trial length of zero or less skips the countdown and broadcasts
                        // TASK_COMPLETED at once, without calling onAppComplete, so no completion
                        // is reported to the server.
                        if (msg.arg2 > 0) {
                            Toast.makeText(getApplicationContext(),
                                    "请体验" + msg.arg2 + "分钟",
                                    Toast.LENGTH_LONG).show();
                            // The countdown later sends EXP_NOT_ENOUGH or TASK_COMPLETED back to
                            // this handler.
                            checkTaskCompleted(msg.arg1,msg.arg2,msg.obj.toString());
                        } else {
                            intent.setAction("com.kuanzheng.action.broadcast.download");
                            intent.putExtra("type", TASK_COMPLETED);
                            intent.putExtra("appid",msg.arg1);
                            sendBroadcast(intent);
                        }
                        break;
                    // Only this path reports completion to the server; the zero-minute shortcut
                    // above only broadcasts.
                    case TASK_COMPLETED:
                        onAppComplete(msg.arg1);
                        intent.setAction("com.kuanzheng.action.broadcast.download");
                        intent.putExtra("type", msg.what);
                        intent.putExtra("appid",msg.arg1);
                        sendBroadcast(intent);
                        break;
                    case EXP_NOT_ENOUGH:
                        Toast.makeText(getApplicationContext(),
                                "体验时间不够！",
                                Toast.LENGTH_LONG).show();
                        intent.setAction("com.kuanzheng.action.broadcast.download");
                        intent.putExtra("type", msg.what);
                        intent.putExtra("appid",msg.arg1);
                        sendBroadcast(intent);
                        break;

                }
            }
        };
    }
    /**
     * Reports the finished task from a worker thread, with step 0, the user's phone number,
     * network type and IMEI, to the update endpoint. The response is parsed off the main thread,
     * and the toast is posted back through the handler.
     */
    protected void onAppComplete(final int appID) {
        // The catch covers only creating and starting the thread; exceptions thrown inside run()
        // are not handled here.
        try{
            new Thread(new Runnable() {
                public void run() {
                    AppSteps request=new AppSteps();
                    request.setAppID(appID);
                    request.setStepsNo(0);
                    request.setUserID(LocalPreference.getPhoneNumber(getApplicationContext()));
                    request.setNetworkType(Tools.getNetworkType(DownloadService.this));
                    request.setImei(Tools.getIMEI(MyApp.getInstance()));
                    String content=new Gson().toJson(request);
                    String responseContent= HttpRequest.post("appController/updatekzapphandle.do", content);
                    if(responseContent!=null){
                        final BaseResponse response=new Gson().fromJson(responseContent, BaseResponse.class);
                        handler.post(new Runnable() {
                            public void run() {
                                if (response != null) {
                                    // The reward toast appears only when the server returns
                                    // returnCode 1. A null response body or any other code shows
                                    // nothing.
                                    if (response.returnCode == 1) {
                                        Toast.makeText(getApplicationContext(),
                                                "任务完成，奖励已派发！",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();}catch (Throwable t){
            Log.e(TAG,"",t);
        }
    }

    @Override
    public void onCreate() {
        // Sets up the manager that every handler case and onDownloadSuccess use to post or cancel
        // notifications.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); //获取通知管理器
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent,  int flags,  final int startId) {
        // A null intent carries no download request, so the call just falls through to the base
        // return value.
        if(intent==null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            if (!pauseDownload) {
                // A missing appid or minute defaults to 0. A minute of 0 later sends OPEN_APP
                // straight to the immediate-completion branch.
                final int appID = intent.getIntExtra("appid", 0);
                final String packageName = intent.getStringExtra("packagename");
                final String downUrl = intent.getStringExtra("downurl");
                final int minute = intent.getIntExtra("minute", 0);
                new Thread(new Runnable() {
                    public void run() {
                        AppDownload appDownload = new AppDownload();
                        appDownload.setAppID(appID);
                        appDownload.setStatus(Constant.DownloadStatus.ING);
                        appDownload.setUserID(LocalPreference.getPhoneNumber(getApplicationContext()));
                        appDownload.setNetworkType(Tools.getNetworkType(DownloadService.this));
                        String content = new Gson().toJson(appDownload);
                        // The "downloading" status report is sent first, on the same thread, so it
                        // finishes before the download begins. Its response is ignored.
                        HttpRequest.post("appController/downloadkzappnew.do", content);
                        // The handler, app ID, package name and minute are passed into the
                        // download, and the DOWNLOAD_SUCCESS case expects them back in arg1 and in
                        // the three-part obj string.
                        HttpRequest.download(downUrl, handler,appID,packageName,minute);
                    }
                }).start();
            }
            return super.onStartCommand(intent, flags, startId);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the handler's thread after the size report has been queued. It clears the
     * notification, starts the install poll at most once per app ID, and opens the system
     * installer. A null path does nothing beyond cancelling the notification.
     */
    public void onDownloadSuccess(int appID,String packageName,String filePath,int minute) {
        notificationManager.cancel(appID);
        if (filePath != null) {
            //下载完成第一次检查
            if(!checkSet.contains(appID)){
                checkSet.add(appID);
                checkInstall(appID,packageName,minute);
            }
            Log.d(TAG, "filePath:" + filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from a Service context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            startActivity(intent);
        }
    }
    /**
     * Polls every second from time 0 for the package to appear on the device. On success it sends
     * INSTALL_SUCC with minute in arg2 and stops polling.
     */
    private void checkInstall(final int appID, final String packageName, final int minute) {
        Log.d(TAG,"checkInstall package :"+packageName);
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            int checkCount=0;
            @Override
            public void run() {
                Log.d(TAG,"checkInstall checkCount :"+checkCount+" packageName:"+packageName);
                checkCount++;
                boolean isPackageExist=Tools.checkLocalAppExistOrNot(DownloadService.this,packageName);
                if(isPackageExist){
                    Message msg=new Message();
                    msg.what=INSTALL_SUCC;
                    msg.arg1=appID;
                    msg.arg2=minute;
                    msg.obj=packageName;
                    handler.sendMessage(msg);
                    timer.cancel();
                }
                // The count is checked after the lookup, so the 201st tick, about 200 seconds in,
                // is the last. Only on this timeout is the app ID released from checkSet, so a
                // later download can start a fresh install poll.
                if(checkCount>200){
                    timer.cancel();
                    checkSet.remove(appID);
                }
            }
        }, 0, 1000);
    }
    /**
     * Starts the installed app when it has a launchable activity. The open poll starts either way,
     * so without a launch intent the poll waits for the user to open the app within its time
     * limit.
     */
    public void onInstallSuccess(final int appID, final int minute, final String packageName) {
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {// 没有可启动的界面时不打开
            startActivity(launchIntent);
        }

        checkOpenApp(appID, minute, packageName);

    }

    /**
     * Same one-second, 201-tick pattern as checkInstall, but it waits for the package to be
     * reported as open and then sends OPEN_APP. A timeout leaves no state behind.
     */
    private void checkOpenApp(final int appID, final int minute, final String packageName) {
        Log.d(TAG, "checkOpenApp package :" + packageName);
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            int checkCount=0;
            @Override
            public void run() {
                Log.d(TAG,"checkOpenApp checkCount :"+checkCount+" packageName:"+packageName);
                checkCount++;
                boolean isAppOpen=Tools.checkAppIsOpen(DownloadService.this,packageName);
                if(isAppOpen){
                    Message msg=new Message();
                    msg.what=OPEN_APP;
                    msg.arg1=appID;
                    msg.arg2=minute;
                    msg.obj=packageName;
                    handler.sendMessage(msg);
                    timer.cancel();
                }
                if(checkCount>200){
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }
    /**
     * Reports the finished download with status SUCC and the size from arg2. It runs on its own
     * thread, and the response is discarded.
     */
    public void onSuccessDownload(final int appId,final int fileSize) {
        try{
            new Thread(new Runnable() {
                public void run() {
                    AppDownload request=new AppDownload();
                    request.setAppID(appId);
                    request.setDownloadSize(fileSize);
                    request.setStatus(Constant.DownloadStatus.SUCC);
                    request.setUserID(LocalPreference.getPhoneNumber(getApplicationContext()));
                    String content=new Gson().toJson(request);
                    HttpRequest.post("appController/downloadkzappnew.do", content);
                }
            }).start();}catch (Throwable t){
            Log.e(TAG,"",t);
        }
    }
    /**
     * Counts the trial down one tick per second while the app stays open. Leaving the app early
     * ends the countdown with EXP_NOT_ENOUGH, and reaching zero ends it with TASK_COMPLETED.
     */
    public void checkTaskCompleted(final int appID,final int minute,final String packageName) {
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            // The first tick runs at once and decrements, so minute = 2 starts at 120, reads 119
            // after the first tick and reaches 0 on the tick about 119 seconds later.
            int seconds = minute*60;
            @Override
            public void run() {
                seconds--;

                boolean isTaskRunning=Tools.checkAppIsOpen(DownloadService.this,packageName);
                // The running check wins while seconds stay above zero; once the count hits zero,
                // the app's state no longer matters.
                if(seconds>0 && !isTaskRunning){
                    Message msg=new Message();
                    msg.what= EXP_NOT_ENOUGH;
                    msg.arg1=appID;
                    handler.sendMessage(msg);
                    timer.cancel();
                }else if(seconds<=0){
                    Message msg=new Message();
                    msg.what=TASK_COMPLETED;
                    msg.arg1=appID;
                    handler.sendMessage(msg);
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }
    /**
     * Records the first launch of the app on the server, with step 0, user, network type and IMEI,
     * from a worker thread. The call is made before any countdown result is known.
     */
    public void onOpenApp(final int appID) {
        try{
            new Thread(new Runnable() {
                public void run() {
                    AppSteps request=new AppSteps();
                    request.setAppID(appID);
                    request.setStepsNo(0);
                    request.setUserID(LocalPreference.getPhoneNumber(getApplicationContext()));
                    request.setStepsNo(0);
                    request.setNetworkType(Tools.getNetworkType(DownloadService.this));
                    request.setImei(Tools.getIMEI(MyApp.getInstance()));
                    String content=new Gson().toJson(request);
                    HttpRequest.post("appController/addkzapphandle.do", content);
                }
            }).start();}catch (Throwable t){
            Log.e(TAG,"",t);
        }
    }
}
