/*
 * Collects device descriptors for the SDK through one lazily created shared instance.
 * Build-property getters pass their values through a filter that strips spaces, control characters
 * and separator symbols. Screen sizes come from the display metrics of the context held by Global.
 * The identifier getters return empty strings or an empty two-slot array, and calls that need a
 * context return an empty string or zero when Global has none.
 */
package com.tencent.bs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.bs.Global;

public class DeviceUtils {
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
    private static final String TAG = "DeviceUtils_";
    private static final String UN_DEFINED = "NA";
    /**
     * Volatile so that the double-checked creation in get() publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceUtils sInstance;
    private String mSubscriberId;
    private String mDeviceId;
    private String deviceModel = "";

    private DeviceUtils() {
    }

    public static DeviceUtils get() {
        if (sInstance == null) {
            synchronized (DeviceUtils.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (sInstance == null) {
                    sInstance = new DeviceUtils();
                }
            }
        }
        return sInstance;
    }

    @SuppressLint(value = {"MissingPermission"})
    public String getImei() {
        Context context = Global.get().getContext();
        try {
            if (context == null) {
                return "";
            }
            // An empty or "NA" cached value is normalised to an empty string, so this getter never
            // hands out the placeholder that filter produces.
            if (TextUtils.isEmpty(this.mDeviceId) || this.mDeviceId.equals(UN_DEFINED)) {
                this.mDeviceId = "";
            }
            if (TextUtils.isEmpty(this.mDeviceId)) {
                this.mDeviceId = "";
            }
            return this.mDeviceId;
        } catch (Exception e) {
            XLog.e(TAG, "getImei Exception:", e);
            return "";
        }
    }

    @SuppressLint(value = {"MissingPermission"})
    public String[] getImeiArray() {
        // Returns an array with two null slots rather than null, so callers can index 0 and 1
        // without checking the array itself.
        return new String[2];
    }

    public String getManufacture() {
        return filter(Build.MANUFACTURER);
    }

    public String getProduct() {
        return filter(Build.PRODUCT);
    }

    public String getBrand() {
        return filter(Build.BRAND);
    }

    public String getModel() {
        return filter(getDeviceModel());
    }

    public String getDeviceModel() {
        // Build.MODEL is read once and cached; if it was empty, it is read again on the next call.
        if (this.deviceModel.isEmpty()) {
            this.deviceModel = Build.MODEL;
        }
        return this.deviceModel;
    }

    public int getScreenWidth() {
        Context context = Global.get().getContext();
        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return 0;
    }

    public int getScreenHeight() {
        Context context = Global.get().getContext();
        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return 0;
    }

    public String getAndroidId() {
        if (Global.get().getContext() == null) {
            return "";
        }
        return "";
    }

    // Drops whitespace/control characters and the separators / _ & | -
    private String filter(String text) {
        StringBuffer stringBuffer = new StringBuffer();
        // Null or empty input yields "NA". Otherwise each kept character is copied in order, so
        // "SM-G950F" becomes "SMG950F" and "Pixel 7" becomes "Pixel7".
        if (TextUtils.isEmpty(text)) {
            return stringBuffer.append(UN_DEFINED).toString();
        }
        char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] > ' ' && charArray[i] != '/' && charArray[i] != '_' && charArray[i] != '&' && charArray[i] != '|' && charArray[i] != '-') {
                stringBuffer.append(charArray[i]);
            }
        }
        return stringBuffer.toString();
    }

    private String getMacAddressNew() {
        return "";
    }

    @SuppressLint(value = {"MissingPermission"})
    public String getImsi() {
        return "";
    }

    public String getMacAddress() {
        return "";
    }
}
