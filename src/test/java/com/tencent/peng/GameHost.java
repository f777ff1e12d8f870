/*
 * Test helper that builds RedGame through Robolectric's full setup, so create, start and resume
 * all run. Before that it clears NativeGame's recorded calls and makes the ActivityManager report
 * 4096 MB of free memory. launch passes no intent and returns the activity itself.
 */
package com.tencent.peng;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nativegame.NativeGame;

/** Launches RedGame the way Android does, on a device that reports the given free memory. */
public class GameHost {
    public static void reportFreeMemoryMB(long megabytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // availMem is counted in bytes, so 4096 MB becomes 4096*1024*1024 = 4294967296. The long
        // parameter keeps this product in long arithmetic, so it cannot overflow an int.
        info.availMem = megabytes * 1024 * 1024;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    public static ActivityController<RedGame> controller(Intent intent) {
        NativeGame.clear();
        reportFreeMemoryMB(4096);
        return Robolectric.buildActivity(RedGame.class, intent).setup();
    }

    public static RedGame launch() {
        return controller(null).get();
    }
}
