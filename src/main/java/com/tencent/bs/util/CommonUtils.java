/*
 * Turns a null or empty string into "" and returns any other string unchanged.
 */
package com.tencent.bs.util;

import android.text.TextUtils;

public class CommonUtils {
    public static String getNotNullStr(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data;
    }
}
