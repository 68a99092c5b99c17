/*
 * Null-safe emptiness test: null and "" are empty, while " " is not.
 */
package cn.com.veltavia.utils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
