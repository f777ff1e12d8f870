/*
 * Wraps PackageManager and Intent calls for APKs, all through the context held by Global. It reads
 * an installed package's signature digest and version code, opens the system installer on a
 * downloaded file, and starts an installed app through its launch intent. The lookups return "" or
 * 0 on failure instead of throwing, and install reports 0 on success or -1 on failure.
 */
package com.tencent.bs.dl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.bs.Global;
import com.tencent.bs.provider.FileProvider;
import com.tencent.bs.util.MD5;
import com.tencent.bs.util.XLog;

import java.io.File;

public class ApkUtil {
    private static final String TAG = "ApkUtil_";

    public static String getApkSigMd5(String pkgname) {
        try {
            PackageInfo packInfo = Global.get().getContext().getPackageManager()
                    .getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
            // A missing package info or an empty signature array yields the empty string, the same
            // result as a lookup that throws.
            if (packInfo == null || packInfo.signatures == null || packInfo.signatures.length <= 0) {
                return "";
            }
            // Only the last entry of the signature array is used; its char-string form is what
            // gets hashed by MD5.toMD5.
            String sig = packInfo.signatures[packInfo.signatures.length - 1].toCharsString();
            XLog.i(TAG, " signatures MD5: " + MD5.toMD5(sig));
            return MD5.toMD5(sig);
        } catch (Exception e) {
            XLog.e(TAG, "exception: ", e);
        }
        return "";
    }

    public static int getAppVersionCode(String pkg) {
        // Returns 0 without querying when there is no context or no package name; a package that
        // is not installed also ends at 0, since the catch leaves code unchanged.
        if (Global.get().getContext() == null || TextUtils.isEmpty(pkg)) {
            return 0;
        }
        PackageManager pm = Global.get().getContext().getPackageManager();
        int code = 0;
        try {
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            XLog.e(TAG, "exception: ", e);
        }
        return code;
    }



    // 安卓7.0及以上通过FileProvider安装apk
    public static int install(String strSaveTo) {
        File file = new File(strSaveTo);
        if (!file.exists()) {
            XLog.e(TAG, "bad download info, file doesn't exit!");
            return -1;
        }
        XLog.i(TAG, "begin install:" + strSaveTo);

        Intent open = new Intent(Intent.ACTION_VIEW);
        Uri contentUri = null;
        int targetSdkVersion = Global.get().getContext().getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {
            String appPkgName = Global.get().getAppPkgName();
            // The provider authority is built from the host app's package name plus
            // ".InstallFileProvider".
            contentUri = FileProvider.getUriForFile(Global.get().getContext(), appPkgName + ".InstallFileProvider", new File(strSaveTo));
            open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            open.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        open.setDataAndType(null == contentUri ? Uri.fromFile(new File(strSaveTo)) : contentUri, "application/vnd.android.package-archive");
        // Global's context may not be an Activity, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Global.get().getContext().startActivity(open);
            return 0;
        } catch (Throwable t) {
            XLog.e(TAG, "t:" + t.getMessage());
            return -1;
        }
    }

    /**
     * 启动
     */
    public static void launchApp(String pkg) {
        Context context = Global.get().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package with no launchable entry is ignored silently.
        if (null == intent) {
            return;
        }
        // NEW_TASK is added only when the context is not an Activity, because an Activity can
        // start another activity in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
