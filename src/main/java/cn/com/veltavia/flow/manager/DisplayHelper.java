/*
 * Screen-size helpers. getScreenSize reads the display metrics, and scale converts a size from a
 * 720-pixel-wide design to this screen's width using integer math. encode turns text into
 * unwrapped Base64 of its UTF-8 bytes.
 */
package cn.com.veltavia.flow.manager;

import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与按 720 像素宽设计稿的缩放。
 */
public final class DisplayHelper {

	public static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/** {宽, 高}，单位像素 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 720 宽设计稿上的尺寸换算到本机，如 1080 宽时 420 得 630 */
	public static int scale(Context context, int size) {
		// Multiplies before dividing to keep precision; for example, 100 on a 1080-wide screen
		// gives 108000 / 720 = 150.
		return size * getScreenSize(context)[0] / 720;
	}

	/** Base64 编码（UTF-8） */
	public static String encode(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			// If the encoding fails, the text is returned unencoded.
			return text;
		}
	}
}
