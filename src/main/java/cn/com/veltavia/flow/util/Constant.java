/*
 * Shared path constant, read from external storage when the class first loads.
 */
package cn.com.veltavia.flow.util;

import android.os.Environment;

public final class Constant {
	/** 广告墙下载的安装包目录 */
	public static String StorageLocation = Environment.getExternalStorageDirectory().getPath() + "/jfq/";
}
