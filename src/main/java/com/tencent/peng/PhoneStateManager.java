/*
 * Tells an AudioStateListener when a phone call interrupts audio and when it ends. start and stop
 * check READ_PHONE_STATE each time. With it, this object registers with TelephonyManager for
 * call-state changes. Without it, on Android 12 (API 31) and later, an AudioManager mode listener
 * is built at runtime by reflection and a dynamic proxy, with its events run on mTaskRunner; on
 * older versions nothing is registered. The call-state path tracks the last state, while the mode
 * path tracks a pending interrupt in mInterrupt.
 */
package com.tencent.peng;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.peng.util.SequenceTaskRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

/**
 * Description:
 * <p>
 * phone 来电通知
 */
public class PhoneStateManager extends PhoneStateListener {

    private static final String TAG = "PhoneStateManager";
    private static final int KEEP_ALIVE_TIME_SECOND = 60;
    private static final long DELAY_GET_PHONE_STATE_MS = 500;

    private Context mContext;
    private AudioStateListener mAudioStateListener;

    private TelephonyManager mTelephonyManager;
    private AudioManager mAudioManager;
    private SequenceTaskRunner mTaskRunner;

    /**
     * Last call state seen, so repeated reports of the same state are dropped; starts at IDLE.
     */
    private int mCurrentCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set when the mode path reports a call, so exactly one resume follows it.
     */
    private boolean mInterrupt = false;
    private Class<?> mOnModeChangedListenerClass;
    /**
     * Cached so stop removes the same proxy object that start registered.
     */
    private Object mOnModeChangedListenerProxyInstance;

    public interface AudioStateListener {
        void onInterruptedByPhoneCall();

        void onResumedByPhoneCall();
    }

    public PhoneStateManager(Context a_ctx, AudioStateListener listener) {
        mContext = a_ctx;
        mAudioStateListener = listener;
        mTelephonyManager = (TelephonyManager) a_ctx.getSystemService(Context.TELEPHONY_SERVICE);
        mAudioManager = (AudioManager) a_ctx.getSystemService(Context.AUDIO_SERVICE);
        mTaskRunner = new SequenceTaskRunner(KEEP_ALIVE_TIME_SECOND, TAG);
    }

    public void start() {
        if (checkPhonePermission()) {
            initPhoneStateListener();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                addOnModeChangedListener();
            } else {
                registerAudioPlaybackCallback();
            }
        }
    }

    /**
     * Chooses its branch by checking permission again, so it undoes start's registration only if
     * that check gives the same answer now.
     */
    public void stop() {
        if (checkPhonePermission()) {
            unInitPhoneStateListener();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                removeOnModeChangedListener();
            } else {
                unregisterAudioPlaybackCallback();
            }
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (mAudioStateListener == null) {
            return;
        }
        if (mCurrentCallState == state) {
            return;
        }
        mCurrentCallState = state;
        // e.g. IDLE, RINGING, OFFHOOK, IDLE gives one interrupt at OFFHOOK and one resume at IDLE.
        // RINGING only updates the stored state, so a call that rings unanswered (IDLE, RINGING,
        // IDLE) yields a resume with no interrupt before it.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            mAudioStateListener.onInterruptedByPhoneCall();
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            mAudioStateListener.onResumedByPhoneCall();
        }
    }

    private void initPhoneStateListener() {
        try {
            if (mTelephonyManager != null) {
                mTelephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            } else {
                Log.w(TAG, "TelephonyManager is null, start listen phone state failed.");
            }
        } catch (Throwable t) {
            Log.e(TAG, "start listen phone state failed, " + t.getMessage());
        }
    }

    private void unInitPhoneStateListener() {
        try {
            if (mTelephonyManager != null) {
                mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
            // Reset so a later start compares against IDLE again.
            mCurrentCallState = TelephonyManager.CALL_STATE_IDLE;
        } catch (Throwable t) {
            Log.e(TAG, "stop listen phone state failed, " + t.getMessage());
        }
    }

    private boolean checkPhonePermission() {
        // Without a context the permission counts as missing, so start takes the audio-mode path.
        if (mContext == null) {
            return false;
        }
        // Assume the permission is granted if the check itself fails.
        boolean bRet = true;
        try {
            bRet = mContext.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            Log.e(TAG, "check permission exception, " + t.getMessage());
        }
        return bRet;
    }

    private void registerAudioPlaybackCallback() {
        // No-op: no audio playback callback is registered.
    }

    private void unregisterAudioPlaybackCallback() {
        // No-op: no audio playback callback is registered.
    }

    private void addOnModeChangedListener() {
        try {
            if (mOnModeChangedListenerClass == null) {
                mOnModeChangedListenerClass = Class.forName("android.media.AudioManager$OnModeChangedListener");
            }

            if (mOnModeChangedListenerProxyInstance == null) {
                AudioModeChangedListener audioHandler = new AudioModeChangedListener(this);
                // The proxy implements OnModeChangedListener, looked up by name; every call on it
                // goes to audioHandler.invoke.
                mOnModeChangedListenerProxyInstance = Proxy.newProxyInstance(mOnModeChangedListenerClass.getClassLoader(),
                        new Class[]{mOnModeChangedListenerClass}, audioHandler);
            }

            Method method = AudioManager.class.getMethod("addOnModeChangedListener", Executor.class,
                    mOnModeChangedListenerClass);
            // Each listener callback is handed to mTaskRunner, so mode changes are handled there
            // rather than on the caller's thread.
            Executor executor = (Runnable r) -> {
                mTaskRunner.post(r);
            };
            method.invoke(mAudioManager, executor, mOnModeChangedListenerProxyInstance);
        } catch (Throwable t) {
            // Any failure, such as the method not existing on the device, is logged and start
            // returns normally.
            Log.e(TAG, "add mode changed listener failed, " + t.getMessage());
        }
    }

    private void removeOnModeChangedListener() {
        try {
            // Nothing was built, so nothing was added to remove.
            if (mOnModeChangedListenerClass == null || mOnModeChangedListenerProxyInstance == null) {
                return;
            }
            Method removeOnModeChangedListenerMethod = AudioManager.class.getMethod(
                    "removeOnModeChangedListener", mOnModeChangedListenerClass);
            removeOnModeChangedListenerMethod.invoke(mAudioManager, mOnModeChangedListenerProxyInstance);
        } catch (Throwable t) {
            Log.e(TAG, "remove mode changed listener failed, " + t.getMessage());
        }
    }

    /**
     * 为了兼容Android 12 及其以上版本
     */
    static class AudioModeChangedListener implements InvocationHandler {

        /**
         * Weak, so the registered proxy does not keep the manager reachable; events after it is
         * collected are dropped.
         */
        private final WeakReference<PhoneStateManager> mPhoneStateManagerWeakReference;

        AudioModeChangedListener(PhoneStateManager phoneStateManager) {
            mPhoneStateManagerWeakReference = new WeakReference<>(phoneStateManager);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                String methodName = method.getName();
                // Other calls on the proxy, such as toString or equals, are ignored; args[0] of
                // onModeChanged is the new audio mode.
                if ("onModeChanged".equals(methodName)) {
                    notifyAudioStateChanged((int) args[0]);
                }
            } catch (Throwable t) {
                Log.e(TAG, "notify mode changed failed, " + t.getMessage());
            }
            return proxy;
        }

        private void notifyAudioStateChanged(int mode) {
            PhoneStateManager phoneStateManager = mPhoneStateManagerWeakReference.get();
            if (phoneStateManager == null) {
                return;
            }
            if (phoneStateManager.mAudioStateListener == null) {
                return;
            }
            // e.g. NORMAL, IN_CALL, NORMAL gives one interrupt and then one resume. A repeated
            // IN_CALL calls the interrupt again, but still only one resume follows.
            if (mode == AudioManager.MODE_IN_CALL) {
                phoneStateManager.mInterrupt = true;
                phoneStateManager.mAudioStateListener.onInterruptedByPhoneCall();
            } else {
                if (phoneStateManager.mInterrupt) {
                    phoneStateManager.mInterrupt = false;
                    phoneStateManager.mAudioStateListener.onResumedByPhoneCall();
                }
            }
        }
    }
}
