package com.tencent.peng.exception;

import android.content.Context;
import android.content.Intent;

import com.tencent.peng.RedApplicationContext;

import java.io.FileNotFoundException;

/**
 * Replaces the process-wide default handler and keeps the previous one in a static field, so an
 * uncaught throwable passes through this class first.
 */
public class RedUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static Thread.UncaughtExceptionHandler originHandler = null;

    public static void init() {
        // Read the previous default before installing this one, so it can still be called at the
        // end of uncaughtException.
        originHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new RedUncaughtExceptionHandler());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 尝试native处理

        tryNative(e);

        // 尝试assets处理

        tryAssets(e);

        // 交给初始处理器

        originHandler.uncaughtException(t, e);
    }

    /**
     * The game's native library could not be loaded nor recovered from the APK
     * (NativeSafeLoader rethrows the UnsatisfiedLinkError, often wrapped in an
     * ExceptionInInitializerError): only a reinstall helps.
     */
    private void tryNative(Throwable e) {
        if (hasCause(e, UnsatisfiedLinkError.class))
            showReinstallTips();
    }

    /** A missing asset (AssetManager.open throws FileNotFoundException): only a reinstall helps. */
    private void tryAssets(Throwable e) {
        if (hasCause(e, FileNotFoundException.class))
            showReinstallTips();
    }

    private static boolean hasCause(Throwable e, Class<? extends Throwable> type) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (type.isInstance(cause))
                return true;
        }
        return false;
    }

    /** The tips screen runs in its own process, so it stays up after this one ends. */
    private static void showReinstallTips() {
        Context context = RedApplicationContext.sharedInstance();
        Intent intent = new Intent(context, ReinstallTipsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
