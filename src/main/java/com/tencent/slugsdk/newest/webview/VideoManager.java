/*
 * Ties a video manager to one activity by listening for in-process broadcasts that name an
 * activity and a lifecycle event, and forwarding matching events to its own stop, reStart and
 * finish methods. The constructor reads the window's decor view and the screen density, then
 * registers the receiver; the receiver unregisters itself when it gets "onDestroy". In the code
 * shown, isSupport, play and resize return false, and the other playback and callback methods have
 * empty bodies. Any exception during setup or event handling is logged rather than thrown.
 */
package com.tencent.slugsdk.newest.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.slugsdk.util.SlugLog;

public class VideoManager {
    private static final String TAG = "VideoManager";

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private Activity ctx;
    private SlugLayout viewGroup;
    private int margin;
    private float scale;
    private VideoPlayerView nativeVideoView = null;

    /**
     * Self-reference that the inner receiver uses to reach this manager's activity and lifecycle
     * methods.
     */
    private VideoManager videoManager = this;

    private int requestedOrientation;

    // 记录布局变换的参数
    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout.LayoutParams fullLayoutParams;
    private ViewGroup decorView;

    private boolean curfullScreen;

    private boolean initFullScreen;

    public static VideoManager getVideManager(Activity ctx,SlugLayout viewGroup ,int margin) {
        return new VideoManager(ctx,viewGroup,margin);
    }

    public VideoManager(Activity ctx,SlugLayout viewGroup,int margin) {
        super();
        try
        {
            // The margin passed in is only logged; the field is set to 0 on the next lines.
            SlugLog.i(TAG,"init VideoManager margin:"+margin);
            this.ctx = ctx;
            this.viewGroup = viewGroup;
            this.margin = 0;
            decorView = (ViewGroup) ctx.getWindow().getDecorView();
            // Pixels per dp for this display; for example 3.0 means one dp spans three pixels.
            scale = ctx.getResources().getDisplayMetrics().density;
            // Registration comes last, so if any earlier step throws, the catch skips it and the
            // manager never receives lifecycle broadcasts.
            attachBroadCastReceiver();
        }catch (Exception exception)
        {
            SlugLog.e(TAG,exception);
        }
    }

    public boolean isSupport() {
        return false;
    }

    public boolean play(String vid, String sdkappid,  int platform, int startPos, int width, int height, boolean isAutoPlay) {
        return false;
    }

    public void orienChanged(int newOrientation) {
    }

    public void finish()
    {
    }

    public void stop() {
    }

    public void reStart() {
    }

    public boolean resize(int left,int top,int right,int bottom){
        return false;
    }

    final void onViewFinishCallback() {
    }

    final void onSwitchModeCallback(boolean isFullscreenVideo) {
    }

    private void attachBroadCastReceiver()
    {
        try
        {
            SlugLog.i(TAG,"start attachBroadCastReceiver");
            localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
            localReceiver = new LocalReceiver();
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("broadcast.local.action");
            // LocalBroadcastManager only delivers intents sent through it inside this process, so
            // only in-app code can drive these lifecycle calls.
            localBroadcastManager.registerReceiver(localReceiver, localIntentFilter);
        }catch (Exception exception)
        {
            SlugLog.e(TAG,exception);
        }
    }

    /**
     * Handles the lifecycle broadcast: it checks the action, compares the sender's activity name
     * with this manager's activity, then dispatches on the "lifecycle" extra.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            try
            {
                SlugLog.i(TAG,"start LocalReceiver onReceive");
                if (intent.getAction().equals("broadcast.local.action")) {
                    String curActivityName = intent.getStringExtra("curActivityName");
                    SlugLog.i(TAG,"LocalReceiver curactivity:" + videoManager.ctx.toString() + ";intent activity:" + curActivityName);
                    // The sender must put the activity's toString() value in "curActivityName" so
                    // events from other activities are ignored. A missing extra gives null, which
                    // throws here and is logged by the catch.
                    if (curActivityName.equals(videoManager.ctx.toString())) {
                        String lifecycleEvent = intent.getStringExtra("lifecycle");
                        SlugLog.i(TAG,"LocalReceiver lifecycle:" + lifecycleEvent);
                        // A missing "lifecycle" extra makes the string switch throw, which the
                        // catch logs; unknown event names fall through and do nothing.
                        switch (lifecycleEvent) {
                            case "onStop":
                                if (videoManager != null) videoManager.stop();
                                break;
                            case "onRestart":
                                if (videoManager != null) videoManager.reStart();
                                break;
                            case "onDestroy":
                                if (videoManager != null) videoManager.finish();
                                // Only "onDestroy" detaches the receiver; "onBackPressed" calls
                                // finish but leaves the receiver registered.
                                localBroadcastManager.unregisterReceiver(localReceiver); //取消订阅广播解绑Receiver
                                break;
                            case "onBackPressed":
                                if (videoManager != null) videoManager.finish();
                                break;
                        }
                    }

                }
            }catch (Exception exception)
            {
                SlugLog.e(TAG,exception);
            }
        }
    }
}
