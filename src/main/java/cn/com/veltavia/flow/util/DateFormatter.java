/*
 * Formats a date as local 24-hour text. A new formatter is made per call, so no SimpleDateFormat
 * instance is shared between threads.
 */
package cn.com.veltavia.flow.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

	/** 如 2014-05-01 10:00:00 */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
