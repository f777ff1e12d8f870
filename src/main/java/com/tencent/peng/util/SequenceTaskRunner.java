/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread owned by
 * a ThreadPoolExecutor. Delayed tasks wait on the main-thread Handler, and when their time comes
 * they are queued on the same executor. They are also kept in mDelayTasks, guarded by this
 * object's lock, so removeCallbacks can find them until they finish or are cancelled.
 */
package com.tencent.peng.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 顺序任务执行器，任务会添加到内部创建的线程池(最大线程数为1)，从而可以实现后台线程串行执行提交的任务。
 */
public class SequenceTaskRunner {

    private static final String DEFAULT_NAME = "SequenceTaskRunner_";
    private static final int KEEP_ALIVE_TIME = 60;  // 默认的保活时间(秒)

    private final ThreadPoolExecutor mThreadPoolExecutor;   // 线程池(最大线程数为1)
    private final Handler mMainHandler; // 用于延时任务时，主线程按时把任务提交给线程池执行
    private final List<DelayedTask> mDelayTasks;    // 延时任务队列

    public SequenceTaskRunner() {
        this(KEEP_ALIVE_TIME);
    }

    public SequenceTaskRunner(int keepAliveTime) {
        this(keepAliveTime, DEFAULT_NAME);
    }

    /**
     * @param keepAliveTime 保活时间(秒)
     * @param name          任务执行线程的命名
     */
    public SequenceTaskRunner(int keepAliveTime, String name) {
        // With zero core threads and a maximum of one, at most one thread exists. Because the
        // queue is unbounded, extra tasks wait instead of being rejected. The thread ends after
        // keepAliveTime idle seconds and is created again on the next execute.
        mThreadPoolExecutor = new ThreadPoolExecutor(0, 1, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> new Thread(r, name));
        mMainHandler = new Handler(Looper.getMainLooper());
        mDelayTasks = new ArrayList<>();
    }

    /**
     * 修改保活时间
     *
     * @param keepAliveTime 保活时间(秒)
     */
    public void setKeepAliveTime(int keepAliveTime) {
        mThreadPoolExecutor.setKeepAliveTime(keepAliveTime, TimeUnit.SECONDS);
    }

    /**
     * 把任务提交给线程池
     */
    public void post(Runnable runnable) {
        // Tasks run in FIFO order after every task submitted before them.
        mThreadPoolExecutor.execute(runnable);
    }

    /**
     * 把任务提交给线程池，执行并等待结束
     */
    public void runAndWaitDone(final Runnable runnable) {
        // This must not be called from a task already on this runner, because the single thread
        // would then block waiting for a task queued behind itself.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // countDown sits in finally, so the caller is released even when the task throws.
        Runnable wrapDoWithDoneCallbackRunnable = () -> {
            try {
                runnable.run();
            } finally {
                countDownLatch.countDown();
            }
        };
        mThreadPoolExecutor.execute(wrapDoWithDoneCallbackRunnable);
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can see the interruption; the task
            // itself keeps running.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 把任务提交给线程池，执行并等待结束
     *
     * @param time 等待超时时间(毫秒)
     */
    public void runAndWaitDone(final Runnable runnable, long time) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Runnable wrapDoWithDoneCallbackRunnable = () -> {
            try {
                runnable.run();
            } finally {
                countDownLatch.countDown();
            }
        };
        mThreadPoolExecutor.execute(wrapDoWithDoneCallbackRunnable);
        try {
            // The wait returns after time milliseconds even if the task is unfinished; the task is
            // not cancelled and still runs later.
            countDownLatch.await(time, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 延时delayTime后，把任务提交给线程池
     *
     * @param runnable  任务
     * @param delayTime 延时时间(毫秒)
     */
    public void postDelayed(final Runnable runnable, long delayTime) {
        DelayedTask task = new DelayedTask(runnable, delayTime);
        synchronized (this) {
            // The task is recorded before it is posted, so removeCallbacks can find it from the
            // moment it is scheduled.
            mDelayTasks.add(task);
        }
        task.submitToRunner();
    }

    /**
     * 移除任务,包括普通任务和延时任务
     *
     * @param runnable 待移除的任务
     */
    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // executor.remove only drops a task still waiting in the queue and matches the exact
        // Runnable object. A running task is not stopped, and a wrapper made by runAndWaitDone is
        // not matched.
        mThreadPoolExecutor.remove(runnable);

        synchronized (this) {
            Iterator<DelayedTask> iterator = mDelayTasks.iterator();
            while (iterator.hasNext()) {
                DelayedTask task = iterator.next();
                if (task == null) {
                    continue;
                }
                // Matching is by identity with the Runnable given to postDelayed, so an equal but
                // different object is not removed.
                if (runnable == task.mOriginalRunnable) {
                    task.cancel();
                    iterator.remove();
                }
            }
        }
    }


    /**
     * 延时任务的数据结构封装
     */
    private class DelayedTask {

        private final Runnable mOriginalRunnable;   // 原始任务
        private final Runnable mMainHandlerRunnable;    // 延时任务：提交到线程池执行
        /**
         * This is the object placed on the executor queue, which is why cancel removes this one
         * and not the original runnable.
         */
        private final Runnable mThreadPoolRunnable; // 在线程池中执行任务并移除自己
        private final long mDelayTime;  // 延时任务的延迟时间(毫秒)

        public DelayedTask(Runnable runnable, long delayTime) {
            mOriginalRunnable = runnable;
            // The task removes itself from mDelayTasks once mOriginalRunnable has returned or thrown.
            mThreadPoolRunnable = () -> {
                try {
                    mOriginalRunnable.run();
                } finally {
                    // 任务完成后,清除在任务队列的保存
                    synchronized (SequenceTaskRunner.this) {
                        // This takes the same lock as postDelayed and removeCallbacks, so the list
                        // is never changed by two threads at once.
                        mDelayTasks.remove(DelayedTask.this);
                    }
                }
            };
            mMainHandlerRunnable = () -> mThreadPoolExecutor.execute(mThreadPoolRunnable);
            mDelayTime = delayTime;
        }

        public void submitToRunner() {
            mMainHandler.postDelayed(mMainHandlerRunnable, mDelayTime);
        }

        public void cancel() {
            // Both stages are cleared: the pending Handler post, in case the delay has not passed,
            // and the queued executor entry, in case it has passed but the task has not started.
            mMainHandler.removeCallbacks(mMainHandlerRunnable);
            mThreadPoolExecutor.remove(mThreadPoolRunnable);
        }
    }
}
