/*
 * Holds two process-wide thread pools built when the class is loaded. The normal pool runs up to
 * four threads and queues up to 64 tasks, then grows to eight threads, and rejects anything beyond
 * that. The delay pool takes its tasks from a DelayQueue, so a task is released to a worker only
 * after its delay has passed. Both pools create named, non-daemon, normal-priority threads and
 * share the same rejection handler.
 */
package com.tencent.bs.thread;

import com.tencent.bs.util.XLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class BaseThreadPool {
    private static final String TAG = "BaseThreadPool_";

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;
    private static final int KEEP_ALIVE_TIME = 30;

    /**
     * Bounded at 64, so extra threads past the core four are only started once this queue is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(64);
    private static final RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
            XLog.e(TAG, "<rejectedExecution> [task] = " + task
                    + " rejected from [executor]:" + executor);
            // A rejected submit is cancelled, so a caller waiting on its Future is not left blocked.
            if (task instanceof Future) {
                ((Future<?>) task).cancel(false);
            }
        }
    };

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, new BaseThreadFactory("NORMAL"), rejectedHandler);

    private static final DelayQueue delayQueue = new DelayQueue();
    /**
     * The queue is a DelayQueue, so every task handed to this pool must implement Delayed, as
     * BsDelayTask does. The queue is unbounded, so the pool never grows past its two core threads.
     */
    private static final ThreadPoolExecutor delayExecutor = new ThreadPoolExecutor(2, MAX_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, delayQueue, new BaseThreadFactory("DELAY"), rejectedHandler);

    static class BaseThreadFactory implements ThreadFactory {

        /**
         * Starts at 1, so the threads are numbered -thread-1, -thread-2 and so on within each
         * factory.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String mNamePrefix;

        BaseThreadFactory(String pre) {
            SecurityManager s = System.getSecurityManager();
            // Falls back to the creating thread's group when no SecurityManager is installed.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            mNamePrefix = "BaseThreadPool-" + pre + "-thread-";
        }

        public Thread newThread(Runnable r) {
            String threadName = mNamePrefix + threadNumber.getAndIncrement();
            Thread thread = new Thread(this.group, r, threadName, 0);
            // Threads are reset to non-daemon and normal priority, so they do not inherit these
            // settings from the creating thread.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    public static ThreadPoolExecutor getDelayExecutor() {
        return delayExecutor;
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
