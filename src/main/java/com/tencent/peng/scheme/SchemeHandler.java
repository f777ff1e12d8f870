package com.tencent.peng.scheme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.peng.RedGame;

public class SchemeHandler {
    public static void handleScheme(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String url = uri.toString().trim();
        if (! url.equals("") && url.startsWith("redgame://")) {
            RedGame.nativeHandleScheme(url);
        }
    }

    public static void sendScheme(Context context, String url) {
        // No check is made that any activity can handle the URI, so startActivity throws
        // ActivityNotFoundException when nothing matches.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public static boolean callUpApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is not installed or has no launcher activity, and
        // it is reported as false.
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return  true;
    }
}
