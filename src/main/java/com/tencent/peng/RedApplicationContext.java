/*
 * Application class that installs MultiDex and exposes itself as a static instance. It calls
 * RedUncaughtExceptionHandler.init, and on a version's first launch clears the recovery library
 * through NativeSafeLoader; it also supplies NativeSafeLoader with its library path.
 */
package com.tencent.peng;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.tencent.game.helper.NativeSafeLoader;
import com.tencent.game.helper.RedPrefs;
import com.tencent.peng.exception.RedUncaughtExceptionHandler;

public class RedApplicationContext extends Application implements NativeSafeLoader.LoaderLibPath {
    private static RedApplicationContext instance;

    public static RedApplicationContext sharedInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        // Set here, before onCreate, so sharedInstance returns null only until the base context is
        // attached.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("m3e", "RedGame onCreate");
        RedUncaughtExceptionHandler.init();
        if (RedPrefs.versionFirstLaunch(this)) {
            RedPrefs.resetVersionFirstLaunch(this);
            NativeSafeLoader.clearRecoverLib(this);
        }
    }

    @Override
    public String nativeSafeLoaderLibPath() {
        // getDir creates the private directory if needed, so the path exists on return.
        return getDir("lib_recover", Context.MODE_PRIVATE).getAbsolutePath();
    }
}
