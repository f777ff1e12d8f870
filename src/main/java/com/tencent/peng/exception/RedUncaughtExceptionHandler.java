package com.tencent.peng.exception;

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

    private void tryNative(Throwable e) {

    }

    private void tryAssets(Throwable e) {
    }
}
