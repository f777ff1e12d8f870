/*
 * Handler that is required to be built on the main thread and forwards every message it receives
 * to the EventController singleton. Messages posted from any thread are therefore delivered to the
 * listeners on this handler's thread.
 */
package com.tencent.bs.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.bs.util.XLog;

public class EventDispatcher extends Handler {

    private static final String TAG = "EventDispatcher";
    public static EventDispatcher sInstance;

    public EventListener mListener = null;

    //必须在主线程初始化
    private EventDispatcher() {
        XLog.i(TAG, "<init> thread:" + Thread.currentThread().getName());
        // The no-argument Handler constructor binds to the calling thread's looper, so creation
        // off the main thread is refused with an exception.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new RuntimeException("EventDispatcher must init int main thread!!!!");
        }
    }

    /**
     * Not synchronized; the first call must come from the main thread, or the constructor throws.
     */
    public static EventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new EventDispatcher();
        }
        return sInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        XLog.i(TAG, "[handleMessage] msg.what:" + msg.what + ", thread:" + Thread.currentThread().getName());
        EventController.getInstance().handleEvent(msg);
    }

    /**
     * The bundle becomes the message's data, and the result is whatever Handler.sendMessage
     * returns.
     */
    public final boolean sendMessageWithExtra(int what, Bundle bundle) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(bundle);
        return sendMessage(msg);
    }
}
