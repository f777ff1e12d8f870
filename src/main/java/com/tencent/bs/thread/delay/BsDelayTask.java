/*
 * Delayed runnable whose deadline is an absolute System.nanoTime value. Example: a 500 ms delay
 * sets the deadline to now plus 500,000,000 ns. getDelay becomes zero or less once that time
 * passes, and compareTo puts the earliest deadline first in a DelayQueue.
 */
package com.tencent.bs.thread.delay;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public abstract class BsDelayTask implements Delayed, Runnable {

    private long mExeTimestamp;

    public BsDelayTask(TimeUnit unit, long delay) {
        this.mExeTimestamp = TimeUnit.NANOSECONDS.convert(delay, unit) + System.nanoTime();
    }

    public long getDelay(TimeUnit unit) {
        return unit.convert(this.mExeTimestamp - System.nanoTime(),
                TimeUnit.NANOSECONDS);
    }

    @Override
    public int compareTo(Delayed that) {
        long f = getDelay(TimeUnit.MILLISECONDS);
        long s = that.getDelay(TimeUnit.MILLISECONDS);
        return f > s ? 1 : f == s ? 0 : -1;
    }
}
