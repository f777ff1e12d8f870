/*
 * Stores a first-launch flag per app version in the private "red_game" preferences: the key ends
 * in the versionCode, so each new version reads true until resetVersionFirstLaunch writes false.
 */
package com.tencent.game.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class RedPrefs {
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("red_game", Context.MODE_PRIVATE);
    }
    public static void resetVersionFirstLaunch(Context context)  {
        get(context).edit().putBoolean("version_first_launch_" + getVersionCode(context), false).commit();
    }

    public static boolean versionFirstLaunch(Context context) {
        return get(context).getBoolean("version_first_launch_" + getVersionCode(context), true);
    }

    /**
     * Any failure gives 0, so both methods then share the key version_first_launch_0.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }
}
