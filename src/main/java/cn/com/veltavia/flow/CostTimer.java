/*
 * Static stopwatch for debug logs: markStart records a nanosecond timestamp per tag, and
 * logElapsed logs the milliseconds since that tag started and since the first start ever recorded.
 */
package cn.com.veltavia.flow;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.HashMap;

public final class CostTimer {
  /**
   * Shared by all callers; the "*" key holds the earliest markStart and is never cleared.
   */
  private static HashMap timestamps = new HashMap();

  private static String formatCost(Double cost) {
    DecimalFormat formatter = new DecimalFormat(",##0.00");
    return formatter.format(cost);
  }

  public static void markStart(String tag) {
    long ts = System.nanoTime();
    timestamps.put(tag, ts);
    if (timestamps.get("*") == null) {
      timestamps.put("*", ts);
    }
  }

  public static void logElapsed(String tag) {
    long end = System.nanoTime();
    // markStart must have run for this tag first; otherwise the null entry fails to unbox and
    // throws.
    long start = (Long) timestamps.get(tag);
    long firstStart = (Long) timestamps.get("*");
    Log.d("Timer", new StringBuilder()
            .append("[")
            .append(tag)
            .append("] cost: ")
            .append(formatCost(Double.valueOf((end - start) * 1.0E-006)))
            .append(", cost_all: ")
            .append(formatCost(Double.valueOf((end - firstStart) * 1.0E-006)))
            .append(", start: ")
            .append(start)
            .append(", end: ")
            .append(end)
            .toString()
    );
  }
}
