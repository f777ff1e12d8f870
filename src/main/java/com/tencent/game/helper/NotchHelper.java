package com.tencent.game.helper;

import android.content.Context;
import android.os.Build;

import org.cocos2dx.ext.NotchUtil;

/**
 * Asks the vendor probe in NotchUtil for the device's brand, matched as Device.checkNotchScreen
 * matches it. Any other brand has no vendor notch.
 */
public class NotchHelper {
    public static boolean has3rdNotch(Context context) {
        String brand = Build.BRAND;
        if ("vivo".equals(brand)) {
            return NotchUtil.HasNotchVivo(context);
        } else if ("HUAWEI".equals(brand) || "HONOR".equals(brand)) {
            return NotchUtil.hasNotchAtHuawei(context);
        } else if ("OPPO".equals(brand)) {
            return NotchUtil.HasNotchOPPO(context);
        } else if ("Xiaomi".equals(brand)) {
            return NotchUtil.HasNotchXiaoMi(context);
        }
        return false;
    }
}
