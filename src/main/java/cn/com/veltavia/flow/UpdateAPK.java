/*
 * Offers an app update and installs it: doNewVersionUpdate shows the prompt, and the upgrade
 * button starts DownloadApkTask. The task shows a progress dialog and a notification, streams the
 * APK to hehe.apk on external storage, and then posts a code to myHandler. The handler either
 * launches the installer on that file or reports failure and clears the progress UI.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.debug.DEBUG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/***
 * 升级版本
 * 
 */
public class UpdateAPK {
	protected static final String TAG = "kuanzheng";
	/**
	 * File name under external storage; the download writes this path and install reads the same
	 * one.
	 */
	private String UPDATE_APKNAME = "hehe.apk";
	/**
	 * Returned by doInBackground on success; any other result counts as failure.
	 */
	private final String UPDATE_SUCC = "update_succ";
	private Context mContext;
	private Notification mNotification=null;
	private NotificationManager mNotificationManager=null;
	private RemoteViews mContentView; 
	/**
	 * Last computed download percentage, from 0 to 100; it also sets the starting value of the
	 * notification's progress bar.
	 */
	private int iProgress=0;
	private ProgressDialog mProgressDialog;
	/**
	 * Replaced by the loadurl argument of doNewVersionUpdate before any download starts.
	 */
	private String url ="download url";
	private String des;

	public UpdateAPK(Context context){
		mContext=context;
		des="出现版本了，干快来升级呀！";
	}
	public UpdateAPK(Context context,String desc){
		mContext=context;
		des=desc;
	}

	/**
	 * isForced hides the "next" button and makes the dialog non-cancelable, so only the upgrade
	 * button closes it.
	 */
	public void doNewVersionUpdate(final Activity activity,String loadurl,boolean isForced) {
		url = loadurl;
		LayoutInflater inflater = activity.getLayoutInflater();  
		
		// The dialog body comes from R.layout.dialog_update, which must contain both buttons and
		// the message TextView looked up below.
		View layout = inflater.inflate(R.layout.dialog_update, (ViewGroup) activity.findViewById(R.id.layout_update)); 
		
		Button updateYES = (Button) layout.findViewById(R.id.btn_update_yes);
		Button updateNext = (Button) layout.findViewById(R.id.btn_update_next);
		TextView updateMSG=(TextView) layout.findViewById(R.id.dialog_update_tv);
		
		updateMSG.setText(des);
		//AlertDialog结构
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(layout)
				.setTitle("有新版本是否升级")
				.show();
		//非强制升级时AlertDialog可以取消
		dialog.setCancelable(!isForced);
		//设置AlertDialog点击响应事件
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch(v.getId()){
				case R.id.btn_update_yes:
					DEBUG.funUpdate(TAG, " 升级");
					// A new task is created on each click, because an AsyncTask instance can
					// execute only once.
					new DownloadApkTask().execute(url);
					dialog.dismiss();
					break;
				case R.id.btn_update_next:
					DEBUG.funUpdate(TAG, " 下次");
					dialog.dismiss();
					break;
				
				}
			}
		};
		
		updateYES.setOnClickListener(onClickListener);
		updateNext.setOnClickListener(onClickListener);
		if (isForced) {
			updateNext.setVisibility(View.GONE);
		}else {
			updateNext.setVisibility(View.VISIBLE);
		}
	}



	//异步下载处理
	private class DownloadApkTask extends AsyncTask<String, Integer, String>{
		/**
		 * Stays null unless the whole stream was written; onPostExecute reads it to pick the
		 * failure message.
		 */
		String downloadResult=null;
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the progress dialog and the notification
			// appear before the background download begins.
			initView();
			super.onPreExecute();
		}

		/**异步下载*/
		@Override
		protected String doInBackground(String... params) {
			String downloadURL=params[0];
			HttpClient httpclient = new DefaultHttpClient();
			// Connecting and reading each time out after 30 seconds; a timeout surfaces as an
			// IOException and a failed result.
			httpclient.getParams().setParameter("http.connection.timeout", 30000);
			httpclient.getParams().setParameter("http.socket.timeout", 30000);
			HttpGet httpRequest = new HttpGet(downloadURL);  //定义了HttpGet请求对象  
			try {  
				HttpResponse httpResponse=httpclient.execute(httpRequest); 
				
				HttpEntity entity = httpResponse.getEntity();
				long length = entity.getContentLength();
				DEBUG.funUpdate(TAG, "ContentLength:"+length);
				InputStream is = entity.getContent();
				FileOutputStream fileOut = null;
				if(is!=null){
					File file = new File(Environment.getExternalStorageDirectory(), UPDATE_APKNAME);
					fileOut = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					//已读取的总字节数
					float totalRead = 0l;
					int ch;
					while((ch=is.read(buf))!=-1){
						Log.d(TAG, "readSize:" + ch);
						fileOut.write(buf, 0, ch);
						totalRead +=ch;
						//计算进度条位置
						if(length>0){
							// Percent done, computed from the float total: 512000 of 2048000 bytes
							// gives 0.25 * 100 = 25. A content length of zero or less skips this
							// step, so the bar keeps its last value.
							iProgress = (int)(totalRead/length*100);
							// Publishes only multiples of 5, and only while the dialog is showing;
							// because the value is truncated, several chunks in a row can publish
							// the same step.
							if(mProgressDialog!=null&&mProgressDialog.isShowing()&&iProgress%5==0){
								publishProgress(iProgress);
							}
						}
					}
				}
				// Flushed and closed before success is reported, so install finds the complete
				// file.
				if(fileOut!=null){
					fileOut.flush();
					fileOut.close();
				}
				downloadResult=UPDATE_SUCC;
			} catch (ClientProtocolException e) {
				downloadResult=null;
			} catch (IOException e) {
				downloadResult=null;
			}

			return downloadResult;
		}

		/**下载结束*/
		@Override
		protected void onPostExecute(String result) {
			// downloadResult is null on any failure, so the failure branch runs whenever the
			// result is not UPDATE_SUCC.
			if(UPDATE_SUCC.equals(result)){
				//更新成功
				myHandler.sendEmptyMessage(0);
			}else if(TextUtils.isEmpty(downloadResult)){
				//更新失败
				myHandler.sendEmptyMessage(3);
			}
			super.onPostExecute(result);
		}

		/**更新 UI*/
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.setProgress(values[0]);
			}

			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			myHandler.sendEmptyMessage(2);
			super.onCancelled();
		}
	}
	/**
	 * Runs on myHandler's thread after a successful download; notification id 100 matches the one
	 * posted in initView.
	 */
	private void install(){
		//cancel progress dialog
		if(mProgressDialog!=null&&mProgressDialog.isShowing())
			mProgressDialog.cancel();
		//cancel notification
		mNotificationManager.cancel(100);


		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(Environment.getExternalStorageDirectory(), UPDATE_APKNAME);
		// A plain file Uri to the downloaded APK, typed as an Android package so that the system
		// installer opens it.
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");

		// NEW_TASK lets the intent start from mContext even when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mContext.startActivity(intent);
	}
	/**
	 * Called once per download from onPreExecute; it must run before install or the failure
	 * handling, both of which use mNotificationManager.
	 */
	private void initView(){
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("升级新版本");
		mProgressDialog.setMessage("正在下载");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgress(0);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();

		mNotification = new Notification(); 
		// 设置任务栏中下载进程图标  
		mNotification.icon = R.drawable.logo;
		mNotification.iconLevel = 1;  
		// 设置任务栏中下载进程提示消息  
		mNotification.tickerText = "下载新版本"; 
		mContentView = new RemoteViews(mContext.getPackageName(), R.layout.notify_update);
		// 指定个性化视图  
		mContentView.setTextViewText(R.id.notifi_text, "下载中");  
		// Drawn once here with the current iProgress; only message 1 on myHandler redraws it.
		mContentView.setProgressBar(R.id.notify_progress, 100, iProgress,false); 
		mNotification.contentView = mContentView;  
		//设置点击后通知自动消失
		mNotification.flags =Notification.FLAG_AUTO_CANCEL;
		Intent intent =new Intent(mContext,mContext.getClass());
		PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0); 
		mNotification.contentIntent = mPendingIntent;	
		mNotificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
		// 发出通知  
		mNotificationManager.notify(100, mNotification);  
	}

	/**
	 * Built with the default constructor, so it binds to the Looper of the thread that constructs
	 * UpdateAPK. Codes: 0 installs, 1 redraws the notification bar, 2 closes the progress dialog,
	 * and 3 reports failure and clears both.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				install();
				break;
			case 1:
				mContentView.setProgressBar(R.id.notify_progress, 100, iProgress,false); 
				mNotificationManager.notify(100, mNotification); 
				break;
			case 2:
				if(mProgressDialog!=null&&mProgressDialog.isShowing())
					mProgressDialog.cancel();
				break;
			case 3:
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				if(mProgressDialog!=null&&mProgressDialog.isShowing())
					mProgressDialog.cancel();
				mNotificationManager.cancel(100);
				break;
			}
			super.handleMessage(msg);
		};
	};

}
