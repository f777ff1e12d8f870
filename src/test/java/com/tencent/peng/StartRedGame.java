package com.tencent.peng;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import nativegame.NativeGame;
import systemstubs.CalendarProvider;

/**
 * The start (README): the host's part only. Robolectric, as Android, creates RedApplicationContext;
 * this hands the device's free memory to it, registers the system calendar provider, launches
 * RedGame with a redgame:// link through create, start and resume, and prints the screen and the
 * calls the native game received.
 * Run by name, it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRedGame {
    @Test
    public void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                GameHost.reportFreeMemoryMB(Long.parseLong(line.replaceAll("\\D", "")) / 1024);
            }
        }
        Context app = RuntimeEnvironment.getApplication();

        Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("redgame://open?from=start"));
        RedGame game = Robolectric.buildActivity(RedGame.class, intent).setup().get();

        System.out.println("== " + app.getClass().getSimpleName() + " / " + game.getClass().getSimpleName()
                + " resumed, version " + RedGame.getVersionName());
        print(game.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top");
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("== native calls");
        for (NativeGame.Call call : NativeGame.calls()) {
            System.out.println("  " + call);
        }
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
