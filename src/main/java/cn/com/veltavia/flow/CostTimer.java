package cn.com.veltavia.flow;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.HashMap;

public final class CostTimer {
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
    long ts_2 = System.nanoTime();
    long ts_1 = (Long) timestamps.get(tag);
    long ts_s = (Long) timestamps.get("*");
    Log.d("Timer", new StringBuilder()
            .append("[")
            .append(tag)
            .append("] cost: ")
            .append(formatCost(Double.valueOf((ts_2 - ts_1) * 1.0E-006)))
            .append(", cost_all: ")
            .append(formatCost(Double.valueOf((ts_2 - ts_s) * 1.0E-006)))
            .append(", start: ")
            .append(ts_1)
            .append(", end: ")
            .append(ts_2)
            .toString()
    );
  }
}
