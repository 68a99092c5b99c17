/*
 * Builds a download's save path from the stored storage directory and the task's file name, so
 * TaskManager writes, deletes and installs the same file.
 */
package cn.dm.download.util;

import android.content.Context;

import cn.dm.android.data.db.PreferenceHelper;
import cn.dm.download.bean.DownloadInfo;

import java.io.File;

public final class DownloadUtil {

	/**
	 * An offer's APK is saved as download/&lt;file name&gt;.apk under the SDK's storage dir; the file
	 * name is the offer's package name.
	 */
	public static String getFilePath(Context context, DownloadInfo info) {
		return PreferenceHelper.getStorageDir(context) + File.separator + "download" + File.separator
				+ info.getFileName() + ".apk";
	}
}
