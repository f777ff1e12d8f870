/*
 * Detects screen notches on devices older than API 28 through vendor-specific channels: reflection
 * on vendor or hidden classes, a system property, a package feature flag, a secure setting and
 * system dimension resources. Device.checkNotchScreen chooses which pair of probe and height
 * getter to call from the device brand. Most probes catch failures and fall back to false, zero or
 * {0,0}. Heights come either from vendor calls or resources, or are derived from dp and density or
 * fixed in pixels.
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchUtil {
    /**
     * Secure settings key read by isNotchHidden; a nonzero value means the notch is hidden.
     */
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loaded through the context's class loader, so the call fails harmlessly on devices
            // without the vendor class. The method is static, so the Class object passed as
            // receiver is ignored.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            // Returning from finally makes every failure path yield false.
            return ret;
        }
    }

    public static boolean isNotchHidden(Context context) {
        boolean ret = false;
        try {
            // A missing setting falls back to 0, so the notch counts as shown.
            ret = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0) != 0;
        } catch (Exception e) {
            Log.e("Notch", "isNotchHidden Exception");
        } finally {
            return ret;
        }
    }

    public static int[] getNotchSizeAtHuawei(Context context) {
        int[] ret = {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // On success the vendor array replaces the {0,0} default; any failure keeps that
            // default.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    /**
     * OPPO 判断是否有刘海屏
     */
    public static boolean HasNotchOPPO(Context context) {
        // A plain feature query with no exception handling; it is false when the feature is not
        // declared.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海

    /**
     * VIVO 判断是否有刘海屏
     */
    public static boolean HasNotchVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Calls the vendor's static isFeatureSupport(int) with VIVO_NOTCH; any failure returns
            // false.
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * getVivoNotchHeight
     */
    public static int getVivoNotchHeight(Context context) {
        // 32 dp converted by density, e.g. 96 px at density 3.0.
        return dp2px(context, 32);
    }

    /**
     * Reads an integer system property through the hidden SystemProperties.getInt. It returns def
     * when the class or method is missing or invocation fails, but rethrows
     * IllegalArgumentException.
     */
    public static Integer getInt(Context context, String key, int def) throws IllegalArgumentException {
        Integer ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            Method get = SystemProperties.getMethod("getInt", String.class, int.class);

            ret = (Integer) get.invoke(SystemProperties, key, def);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    public static boolean HasNotchXiaoMi(Context context) {
        // A missing property reads as 0, so only an explicit 1 counts as a notch.
        return getInt(context, "ro.miui.notch", 0) == 1;
    }

    /**
     * get XiaoMi notch height
     */
    public static int getXiaoMiNotchHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // Falls back to the status bar height when the system has no notch_height dimension or it
        // is 0.
        if (result == 0) {
            result = getStatusBarHeight(context);
        }
        return result;
    }

    public static int getOppoNotchHeight() {
        // A fixed pixel value, not scaled by density.
        return 80;
    }

    public static int getStatusBarHeight(Context context) {
        // Returns 0 when the system does not define the dimension.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /*** dp转px*/
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 5 dp at density 1.5 gives 7.5 + 0.5 → 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /*** 是否是圆形屏*/
    public static boolean isScreenRound(Context context) {
        // Configuration.isScreenRound exists only from API 23, so earlier devices report false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getConfiguration().isScreenRound();
        }
        return false;
    }
}
