/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.managers.status.DeviceInfoSetting;

public class GlobalSetting {
    private static DeviceInfoSetting sDeviceInfoSetting;

    public static void setDeviceInfoSetting(DeviceInfoSetting setting) {
        sDeviceInfoSetting = setting;
    }

    public static DeviceInfoSetting getDeviceInfoSetting() {
        return sDeviceInfoSetting;
    }
}
