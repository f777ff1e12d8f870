/*
 * Formats counts for display, shortening large ones to units of ten thousand.
 */
package com.tencent.slugsdk.shortvideo;

import com.tencent.slugsdk.util.SlugLog;

/**
 * 工具类
 */

public class ShortVideoUtil {

    private static final String TAG = "ShortVideoUtil";

    public static String countFormat(long count) {
        String strCount = String.valueOf(count);
        try {
            SlugLog.i(TAG, "start countFormat");
            if (count >= 10000) {
                strCount = String.valueOf(count / 10000.0);
                SlugLog.i(TAG, "strCount:" + strCount);
                // Cuts rather than rounds: 123456 gives "12.3456", kept to one digit after the
                // point, so "12.3万"; 10000 gives "1.0万".
                strCount = strCount.substring(0, strCount.indexOf(".") + 2) + "万"; // 保留1位小数
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return strCount;
    }
}
