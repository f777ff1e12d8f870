/*
 * Builds one dynamic launcher shortcut and hands it to ShortcutManager. The shortcut starts
 * RedGame with ACTION_MAIN and uses the app name as its label and money_icon as its icon. add
 * returns early on releases before 7.1 or when the service lookup gives null.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.tencent.peng.R;
import com.tencent.peng.RedGame;

import java.util.Collections;

/**
 * Publishes the game's launcher shortcut. Its id is fixed, so each start replaces the one before.
 */
public class ShortcutUtil {
    private static final String SHORTCUT_ID = "redgame_launch";

    public static void add(Activity activity) {
        // Launcher shortcuts came with Android 7.1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        ShortcutManager manager = (ShortcutManager) activity.getSystemService(Context.SHORTCUT_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(activity, RedGame.class);
        ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, SHORTCUT_ID)
                .setShortLabel(activity.getString(R.string.app_name))
                .setIcon(Icon.createWithResource(activity, R.drawable.money_icon))
                .setIntent(intent)
                .build();
        // setDynamicShortcuts replaces the whole dynamic set with this single entry, so any other
        // dynamic shortcut the app had published is dropped.
        manager.setDynamicShortcuts(Collections.singletonList(shortcut));
    }
}
