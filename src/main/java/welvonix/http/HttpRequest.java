/*
 * Sends HTTP requests and saves downloaded files under external storage, reporting progress to an
 * Android Handler. post sends a body to a path under the fixed server root and returns the
 * response text. The first download sends a token built from the request data and names the file
 * from the Content-Disposition header. The second fetches a full URL, names the file from its last
 * path segment and stops early when DownloadService.pauseDownload is set. Both downloads pass the
 * name through resolveInside and report to the handler with Message objects whose obj joins fields
 * with "kkkzzz". Exceptions are printed, never thrown.
 */
package welvonix.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.veltavia.flow.push.MyApp;
import cn.com.veltavia.flow.service.DownloadService;
import cn.com.veltavia.utils.StringUtil;
import cn.com.veltavia.utils.Utils;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpRequest {
	private static final String TAG = "liuliuhttp";

	private static final String URL_ROOT = "http://203.0.113.10/WelvoNixServer/";

	/**
	 * Rejects names that leave the base directory once resolved: with base "/sdcard", "../x"
	 * becomes "/x" and throws. The trailing separator keeps "/sdcard2/x" from passing as inside
	 * "/sdcard".
	 */
	private static File resolveInside(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Returns the UTF-8 response body, or whatever was read before an exception, which is an empty
	 * string when the request fails before any data arrives.
	 */
	public static String post(String urlStr, String requestData) {
		ByteArrayOutputStream sBuffer = new ByteArrayOutputStream();
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			URL url = new URL(URL_ROOT + urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/html");
			connection.setRequestProperty("Charset", "utf-8");
			OutputStream os = connection.getOutputStream();
			String endcodeData = requestData;
			// Only paths listed in Utils.enSet have their body replaced by DeviceTokenManager's
			// token; other paths send requestData unchanged.
			if (Utils.enSet.contains(urlStr)) {
				endcodeData = DeviceTokenManager.getInstance(MyApp.getInstance()).createToken(requestData);
			}
			os.write(endcodeData.getBytes("UTF-8"));
			os.flush();
			os.close();
			is = connection.getInputStream();
			byte[] buff = new byte[1024];
			int len = is.read(buff);
			while (len > -1) {
				sBuffer.write(buff, 0, len);
				len = is.read(buff);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(sBuffer.toByteArray(), Charset.forName("UTF-8"));
	}

	/**
	 * Returns the saved file's absolute path, or null when any step throws. Progress messages use
	 * what 1 with appID and percent; completion uses what 2 with "packageName" + "kkkzzz" + path.
	 */
	public static String download(String urlStr, String requestData, Handler handler, int appID, String packageName) {
		Log.d(TAG, "http urlStr:" + URL_ROOT + urlStr);
		Log.d(TAG, "http requestData:" + requestData);
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(URL_ROOT + urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "text/html");
			connection.setRequestProperty("Charset", "utf-8");
			OutputStream os = connection.getOutputStream();
			// Unlike post, this always sends the token form of requestData, encoded with the
			// platform default charset.
			String endcodeData = DeviceTokenManager.getInstance(MyApp.getInstance()).createToken(requestData);
			os.write(endcodeData.getBytes());
			os.flush();
			os.close();
			int fileSize = connection.getContentLength();
			String contentDisposition = connection.getHeaderField("Content-Disposition");
			// Strips the header down to the bare name, e.g. attachment; filename="a.apk"; becomes
			// a.apk.
			String fileName = contentDisposition.replace("attachment; filename=\"", "").replace("\"", "").replace(";", "");
			Log.d(TAG, "http fileSize:" + fileSize);
			Log.d(TAG, "http contentDisposition:" + contentDisposition);
			Log.d(TAG, "http fileName:" + fileName);

			is = connection.getInputStream();
			File pathRootFile = Environment.getExternalStorageDirectory();
			File outFile = resolveInside(pathRootFile, fileName);
			// The file is deleted and reopened without append, so every call writes it from the
			// start.
			if (outFile.exists()) {
				outFile.delete();
			}
			fos = new FileOutputStream(outFile);
			byte[] buff = new byte[1024];
			int len = is.read(buff);
			int sunLen = len;
			int percentOld = 0;
			int percentTemp;
			while (len > -1) {
				fos.write(buff, 0, len);
				len = is.read(buff);
				sunLen += len;
				// Multiplying as long keeps sunLen * 100 from overflowing int for files over about
				// 21 MB; 512000 of 1024000 bytes gives 50.
				percentTemp = (int) (sunLen * 100L / fileSize);
				// A message is sent only when the whole percent rises, so at most about one per
				// percent.
				if (percentTemp > percentOld) {
					percentOld = percentTemp;
					// progress update
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = appID;
					msg.arg2 = percentTemp;
					Log.d(TAG, "sunLen:" + sunLen + " / fileSize:" + fileSize);
					handler.sendMessage(msg);
				}
			}
			// download finished
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = appID;
			msg.obj = packageName + "kkkzzz" + outFile.getAbsolutePath();
			Log.d(TAG, "sunLen:" + sunLen + " / fileSize:" + fileSize);
			handler.sendMessage(msg);
			return outFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when StringUtil.isEmpty reports urlStr empty or when any step throws; otherwise
	 * returns the file path, including after a pause.
	 */
	public static String download(String urlStr, Handler handler, int appID, String packageName, int minute) {
		if (StringUtil.isEmpty(urlStr)) {
			return null;
		}
		Log.d(TAG, "down urlStr:" + urlStr);
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "text/html");
			connection.setRequestProperty("Charset", "utf-8");

			int fileSize = connection.getContentLength();
			// Takes the text after the last slash, so ".../files/app.apk" saves as "app.apk".
			String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());

			Log.d(TAG, "http fileSize:" + fileSize);
			Log.d(TAG, "http fileName:" + fileName);

			is = connection.getInputStream();
			File pathRootFile = Environment.getExternalStorageDirectory();
			File outFile = resolveInside(pathRootFile, fileName);
			if (outFile.exists()) {
				outFile.delete();
			}
			fos = new FileOutputStream(outFile);
			byte[] buff = new byte[1024];
			int len = is.read(buff);
			int sunLen = len;
			int percentOld = 0;
			int percentTemp;
			// The shared static flag is checked before each chunk, so another thread setting it
			// stops the copy after the current chunk.
			while (!DownloadService.pauseDownload && len > -1) {
				fos.write(buff, 0, len);
				len = is.read(buff);
				sunLen += len;
				percentTemp = (int) (sunLen * 100L / fileSize);
				if (percentTemp > percentOld) {
					percentOld = percentTemp;
					// progress update
					Message msg = new Message();
					msg.what = DownloadService.UPDATE_PROGRESS;
					msg.arg1 = appID;
					msg.arg2 = percentTemp;
					Log.d(TAG, "sunLen:" + sunLen + " / fileSize:" + fileSize);
					handler.sendMessage(msg);
				}
			}
			// The same flag decides which message is sent; the partial file stays on disk under
			// the returned path.
			if (DownloadService.pauseDownload) {
				// download paused
				Message msg = new Message();
				msg.what = DownloadService.DOWNLOAD_PAUSE;
				msg.arg1 = appID;
				msg.arg2 = fileSize;
				msg.obj = packageName + "kkkzzz" + outFile.getAbsolutePath();
				handler.sendMessage(msg);
			} else {
				// download finished
				Message msg = new Message();
				msg.what = DownloadService.DOWNLOAD_SUCCESS;
				msg.arg1 = appID;
				msg.arg2 = fileSize;
				// Success adds minute as a third "kkkzzz"-separated field, which the pause message
				// lacks.
				msg.obj = packageName + "kkkzzz" + outFile.getAbsolutePath() + "kkkzzz" + minute;
				handler.sendMessage(msg);
			}
			return outFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
