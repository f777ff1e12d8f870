/*
 * Keeps the game activity for later lookup and initializes Device with it, logging any exception
 * rather than letting it reach the caller.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.util.Log;

public class Jni {
    public static final String LOG_TAG = "cocos2d-x java";

    private static Activity instance;
    public static void init(Activity act) {
        instance = act;
        try {
            Device.init(act);
        } catch (Exception e) {
            Log.e(LOG_TAG,Log.getStackTraceString(e));
        }
    }

    public static Activity getGameActivity() {
        return instance;
    }
}
