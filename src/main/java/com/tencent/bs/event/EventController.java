/*
 * Keeps a process-wide registry that maps event codes (Message.what) to weakly held listeners and
 * fans each dispatched Message out to the listeners for its code. Listeners are wrapped in
 * WeakReferences tied to one shared ReferenceQueue, so registering does not keep a listener alive.
 * Cleared references are purged lazily in addEventListener. Adding, removing and dispatching are
 * all synchronized on the instance, and EventDispatcher calls handleEvent from its handler thread.
 */
package com.tencent.bs.event;

import android.os.Message;

import com.tencent.bs.util.XLog;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventController implements EventListener {

    /**
     * Created lazily by the synchronized getInstance.
     */
    public static EventController sInstance;

    /**
     * TreeMap keyed by event code; each list holds at most one live reference per listener
     * instance, because duplicates are rejected by identity.
     */
    public final Map<Integer, List<WeakReference<EventListener>>> mEventListeners = new TreeMap<Integer, List<WeakReference<EventListener>>>();
    /**
     * Every WeakReference made in addEventListener is registered here, so the garbage collector
     * enqueues it after its listener has been collected.
     */
    protected ReferenceQueue<EventListener> mListenerReferenceQueue = new ReferenceQueue<EventListener>();

    public static synchronized EventController getInstance() {
        if (sInstance == null) {
            sInstance = new EventController();
        }
        return sInstance;
    }

    public synchronized void addEventListener(int event, EventListener listener) {
        if (listener == null) return;
        List<WeakReference<EventListener>> eventListenerCollection = mEventListeners.get(event);
        // The queue is drained only when the event already has a list, so a first registration for
        // a new code skips the purge.
        if (eventListenerCollection != null) {
            Reference<? extends EventListener> ref;
            // Drains every cleared reference from the shared queue and removes it from whichever
            // event's list holds it.
            while ((ref = mListenerReferenceQueue.poll()) != null) {
                for (List<WeakReference<EventListener>> listeners : mEventListeners.values()) {
                    listeners.remove(ref);
                }
            }
        }

        if (eventListenerCollection == null) {
            eventListenerCollection = new ArrayList<WeakReference<EventListener>>();
            mEventListeners.put(event, eventListenerCollection);
        }
        // Identity check: adding the same listener twice for one code is a no-op. A cleared
        // reference returns null from get() and never matches the non-null listener.
        for (WeakReference<EventListener> weakReference : eventListenerCollection) {
            if (weakReference != null) {
                EventListener referenceListener = weakReference.get();
                if (referenceListener == listener) {
                    return;
                }
            }
        }
        eventListenerCollection.add(new WeakReference<EventListener>(listener, mListenerReferenceQueue));
    }

    /**
     * Removes the first reference whose referent is the same object, and drops the map entry once
     * the list is empty so that no empty lists are kept.
     */
    public synchronized void removeEventListener(int event, EventListener listener) {
        List<WeakReference<EventListener>> eventListenerCollection = mEventListeners.get(event);
        if (eventListenerCollection != null) {
            for (WeakReference<EventListener> ref : eventListenerCollection) {
                EventListener referenceListener = ref.get();
                if (referenceListener == listener) {
                    eventListenerCollection.remove(ref);
                    if (eventListenerCollection.isEmpty()) {
                        mEventListeners.remove(event);
                    }
                    // Breaking right after the removal is needed, because the for-each iterator
                    // would throw ConcurrentModificationException on its next step.
                    break;
                }
            }
        }
    }

    @Override
    public synchronized void handleEvent(Message msg) {
        if (msg == null) {
            return;
        }
        XLog.i("EventController", "[handleEvent] what = " + msg.what);
        try {
            List<WeakReference<EventListener>> copy = mEventListeners.get(msg.what);
            if (copy != null && !copy.isEmpty()) {
                // Iterating over a snapshot lets a listener add or remove listeners during its
                // callback on the same thread (the lock is reentrant) without breaking this loop.
                copy = new ArrayList<WeakReference<EventListener>>(copy);
                XLog.i("mile");
                for (WeakReference<EventListener> ref : copy) {
                    if (ref != null) {
                        EventListener listener = ref.get();
                        if (listener != null) {
                            // Each listener is isolated, so one that throws is logged and the
                            // remaining listeners still receive the message.
                            try {
                                listener.handleEvent(msg);
                            } catch (Throwable t) {
                                XLog.e("EventDispatcher", "listener :" + listener + "\nt:" + t.getMessage());
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            XLog.e("EventDispatcher", "t:" + t.getMessage());
            t.printStackTrace();
            System.gc();
        }
    }
}
