/*
 * Single entry point for running work on BaseThreadPool's normal pool, on its delay pool, or on
 * the Android main thread. A null task is ignored, and the Future-returning overloads return null
 * for it. Delayed background work is wrapped in a BsDelayTask, so the delay pool's queue holds it
 * back until its time comes.
 */
package com.tencent.bs.thread;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bs.thread.delay.BsDelayTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final String TAG = "TaskExecutor_";
    private static volatile TaskExecutor sInstance = null;

    private ThreadPoolExecutor mTaskExecutor;
    private ThreadPoolExecutor mDelayTaskExecutor;
    private Handler mMainHandler;

    private TaskExecutor() {
        mTaskExecutor = BaseThreadPool.getExecutor();
        mDelayTaskExecutor = BaseThreadPool.getDelayExecutor();
        // The core threads are started up front, so execute() puts tasks into the DelayQueue. If a
        // new core thread were started with the task as its first job, the task would run at once
        // and ignore its delay.
        mDelayTaskExecutor.prestartAllCoreThreads();
        // Idle threads in the normal pool, core ones included, end after the 30-second keep-alive.
        mTaskExecutor.allowCoreThreadTimeOut(true);

        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static TaskExecutor get() {
        if (sInstance == null) {
            synchronized (TaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TaskExecutor();
                }
            }
        }
        return sInstance;
    }

    public <T> Future<T> exeOnSubThread(final Callable<T> callable) {
        Future<T> future = null;
        if (callable != null) {
            future = mTaskExecutor.submit(callable);
        }
        return future;
    }

    public Future<?> exeOnSubThread(final Runnable runnable) {
        Future<?> future = null;
        if (runnable != null) {
            future = mTaskExecutor.submit(runnable);
        }
        return future;
    }

    /**
     * delay is in milliseconds. The task runs on a delay-pool thread once that time has passed,
     * and no Future is returned.
     */
    public void exeOnSubThread(final Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        BsDelayTask task = new BsDelayTask(TimeUnit.MILLISECONDS, delay) {

            @Override
            public void run() {
                runnable.run();
            }
        };
        mDelayTaskExecutor.execute(task);
    }

    /**
     * Returns Handler.post's result, which is false when the main looper can no longer take
     * messages.
     */
    public boolean exeOnMainThread(final Runnable runnable) {
        return mMainHandler.post(runnable);
    }

    public boolean exeOnMainThread(final Runnable runnable, final long delayMillis) {
        return mMainHandler.postDelayed(runnable, delayMillis);
    }
}
