/*
 * A RelativeLayout that hosts one of two video player implementations, chosen once in the
 * constructor from SlugConfig's new-version flag. It follows the hosting Activity's lifecycle
 * through local broadcasts. The constructor captures the Activity, its decor view and requested
 * orientation, queues a task that reads the view's size, and registers the receiver. The player
 * itself is only built in onAttachedToWindow, from the vid and title set before that point;
 * switchVid reloads it later. The receiver pauses, restarts, releases or destroys the player.
 * Touches go to the view first and then to an optional Hippy gesture dispatcher.
 */
package com.tencent.slugsdk.hippy.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.newest.webview.VideoPlayerView;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.lang.ref.WeakReference;

public class SlugSDKVideo extends RelativeLayout implements HippyViewBase{

    /**
     * A self-reference set as the first step of the constructor, so that the anonymous Runnables
     * and player callbacks can reach this view.
     */
    private SlugSDKVideo slugSDKVideo;
    private final String TAG = "SlugSDKVideo";
    private Activity activity;
    private Context context;
    private ViewGroup rootView;
    private LocalBroadcastManager localBroadcastManager;  
    private LocalReceiver localReceiver;
    private String title;
    private String vid;
    private String videoUrl;
    private com.tencent.slugsdk.stable.webview.VideoPlayerView stableVideoView;
    private VideoPlayerView newestVideoView;
    /**
     * Set only in the constructor, so every later branch on it picks the same player field, and
     * only that field is ever filled.
     */
    private boolean newVersion = true;
    private int requestHeight;
    private int requestWidth;
    private int requestedOrientation;
    private FrameLayout.LayoutParams requestedLayoutParams;
    private NativeGestureDispatcher mGestureDispatcher;
    private boolean curfullScreen = false;
    private boolean isFullScreen;
    
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public SlugSDKVideo(Context context, Activity activity) {
        super(context);
        try {
            slugSDKVideo = this;
            SlugLog.i(TAG, "start ShortVideoPlayer");
            this.context = context;
            this.activity = activity;
            // The Activity must not be null: a null value throws here and is caught and logged.
            // The version flag, size task and receiver are then skipped, and newVersion keeps its
            // default of true.
            rootView = (ViewGroup) activity.getWindow().getDecorView();
            requestedOrientation = activity.getRequestedOrientation();
            newVersion = SlugConfig.getInstance().isNewVersionSDK();
            // Deferred to the UI thread's queue because getWidth and getHeight are both still 0
            // inside the constructor.
            post(new Runnable() {
                @Override
                public void run() {
                    requestWidth = slugSDKVideo.getWidth();
                    requestHeight = slugSDKVideo.getHeight();
                    SlugLog.i(TAG, "requestWidth:" + requestWidth + ";requestHeight:" + requestHeight);
                }
            });
            // The receiver is registered here and removed only in destroy, so lifecycle broadcasts
            // keep arriving until destroy runs.
            attachBroadCastReceiver();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void requestLayout() {
        try {
            SlugLog.i(TAG, "start requestLayout");
            // Each layout request also queues a forced measure and layout at the current size;
            // super still runs afterwards, so the normal pass is requested as well.
            post(new Runnable() {
                @Override
                public void run() {
                    SlugLog.i(TAG, "start MeasureSpec");
                    forceViewMeasure();
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        super.requestLayout();
    }
    
    /**
     * Measures the view with EXACTLY specs at its current width and height, then lays it out at
     * its current bounds, so children such as the player are placed inside it. For example, a 720
     * by 405 view is measured as exactly 720 by 405 and keeps its left, top, right and bottom.
     */
    private void forceViewMeasure(){
        try {
            SlugLog.i(TAG, "start forceViewMeasure");
            if (slugSDKVideo == null) {
                SlugLog.i(TAG, "start MeasureSpec slugSDKVideo is null");
            }else {
                int mw = MeasureSpec.makeMeasureSpec(slugSDKVideo.getWidth(), MeasureSpec.EXACTLY);
                int mh = MeasureSpec.makeMeasureSpec(slugSDKVideo.getHeight(), MeasureSpec.EXACTLY);
                slugSDKVideo.measure(mw, mh);
                slugSDKVideo.layout(slugSDKVideo.getLeft(), slugSDKVideo.getTop(), slugSDKVideo.getRight(), slugSDKVideo.getBottom());
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            SlugLog.i(TAG, "start onAttachedToWindow");
            // A view that is attached again keeps the player it already holds.
            if (newestVideoView != null || stableVideoView != null) {
                return;
            }
            // MATCH_PARENT in both directions makes the player fill this view.
            requestedLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            if (newVersion) {
                SlugLog.i(TAG, "newVersion");
                // The resources are static: they load only while playDrawable is still null, using
                // the first Activity that reaches this point.
                if (VideoPlayerView.VideoInfo.playDrawable == null) {
                    VideoPlayerView.VideoInfo.setResourceFn(activity);
                }
                // The player receives a weak reference to the Activity and the vid and title
                // current at attach time. A vid set after this only takes effect through
                // switchVid.
                newestVideoView = new VideoPlayerView(new WeakReference<Activity>(activity), vid, title, false, new VideoPlayerView.VideoPlayerCallback() {
                    @Override
                    public void onSwitchMode(boolean isfullscreen) {
                        onSwitchModeCallback(isfullscreen);
                    }

                    @Override
                    public void onViewFinish() {
                        onViewFinishCallback();
                    }
                });
                // Only the newest player field is set on this branch; stableVideoView stays null.
                slugSDKVideo.addView(newestVideoView, requestedLayoutParams); 
            } else {
                SlugLog.i(TAG, "stableVersion");
                if (com.tencent.slugsdk.stable.webview.VideoPlayerView.VideoInfo.playDrawable == null) {
                    com.tencent.slugsdk.stable.webview.VideoPlayerView.VideoInfo.setResourceFn(activity);
                }
                // Same construction as the new-version branch, using the stable package's player
                // and callback types.
                stableVideoView = new com.tencent.slugsdk.stable.webview.VideoPlayerView(new WeakReference<Activity>(activity), vid, title, false, new com.tencent.slugsdk.stable.webview.VideoPlayerView.VideoPlayerCallback() {
                    @Override
                    public void onSwitchMode(boolean isfullscreen) {
                        onSwitchModeCallback(isfullscreen);
                    }

                    @Override
                    public void onViewFinish() {
                        onViewFinishCallback();
                    }
                });
                slugSDKVideo.addView(stableVideoView, requestedLayoutParams);  
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    private void onViewFinishCallback() {
    }

    private void onSwitchModeCallback(boolean isfullscreen) {
    }
    
    private void attachBroadCastReceiver() {
        try {
            SlugLog.i(TAG, "start attachBroadCastReceiver");
            // Broadcasts sent through LocalBroadcastManager stay inside the app process, and the
            // filter accepts only the action "broadcast.local.action".
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localReceiver = new LocalReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast.local.action");
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * An inner class, so onReceive works directly on the outer view's Activity and player fields.
     */
    private class LocalReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SlugLog.i(TAG, "start LocalReceiver onReceive");
                if (intent.getAction().equals("broadcast.local.action")) {
                    String curActivityName = intent.getStringExtra("curActivityName");
                    SlugLog.i(TAG, "LocalReceiver curactivity:" + activity.toString() + ";intent activity:" + curActivityName);
                    // A broadcast is matched to this view by comparing its curActivityName extra
                    // with activity.toString(); broadcasts for other activities are ignored. A
                    // missing extra makes equals throw, and the exception is caught and logged.
                    if (curActivityName.equals(activity.toString())) {
                        String lifecycle = intent.getStringExtra("lifecycle");
                        String extra = intent.getStringExtra("params");
                        SlugLog.i(TAG, "LocalReceiver lifecycle:" + lifecycle);
                        // A missing lifecycle extra makes the string switch throw a
                        // NullPointerException, which the outer catch logs.
                        switch (lifecycle) {
                            // The player is released and its field cleared. Both player fields are
                            // then null, so a later onAttachedToWindow builds a fresh player.
                            case "onBackPressed":
                                if (newVersion) {
                                    if (newestVideoView != null) {
                                        newestVideoView.release();
                                        newestVideoView = null;
                                    }
                                } else {
                                    if (stableVideoView != null) {
                                        stableVideoView.release();
                                        stableVideoView = null;
                                    }
                                }
                                break;
                            // onStop pauses the player and onRestart starts it again; both do
                            // nothing once the player has been cleared.
                            case "onStop":
                                if (newVersion) {
                                    if (newestVideoView != null) {
                                        newestVideoView.pause();
                                    }
                                } else {
                                    if (stableVideoView != null) {
                                        stableVideoView.pause();
                                    }
                                }
                                break;
                            case "onRestart":
                                if (newVersion) {
                                    if (newestVideoView != null) {
                                        newestVideoView.start();
                                    }
                                } else {
                                    if (stableVideoView != null) {
                                        stableVideoView.start();
                                    }
                                }
                                break;
                            case "onDestroy":
                                // Releases the player and unregisters this receiver, so no further
                                // broadcasts reach this view.
                                destroy();
                                break;
                            case "onOrientationChanged":
                                // Only params "1" and "0" are forwarded, as the ints 1 and 0; any
                                // other value or a missing extra is ignored.
                                if (extra != null) {
                                    if (extra.equals("1")) {
                                        orientationChanged(1);
                                    }else if (extra.equals("0")) {
                                        orientationChanged(0);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
    }
    
    private void orientationChanged(int i) {
    }

    public void setVid(String vid) {
        try {
            SlugLog.i(TAG, "start setVid vid:" + vid);
            this.vid = vid;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public void setTitle(String title) {
        try {
            // The title is decoded with SlugUtil.unicodeToString before it is stored; switchVid
            // stores its title without this step.
            String tmpTitle = SlugUtil.unicodeToString(title);
            SlugLog.i(TAG, "start setTitle title:" + title + ";decode:" + tmpTitle);
            this.title = tmpTitle;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
    public void setSrc(String src) {
        try {
            // The src value is logged but not stored.
            SlugLog.i(TAG, "start setSrc src:" + src);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
    
    /**
     * The vid goes through setVid and the title is stored as given, then the current player
     * reloads. If no player exists yet, or it was cleared by onBackPressed, reload throws and the
     * exception is logged. The new vid and title are still kept for the next player built on
     * attach.
     */
    public void switchVid(final String vid, final String title){
        try {
            SlugLog.i(TAG, "start switchVid, vid: " + vid + ";title:" + title);
            setVid(vid);
            this.title = title;
            if (newVersion) {
                newestVideoView.reload(this.vid, this.title);
            } else {
                stableVideoView.reload(this.vid, this.title);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
    
    public void destroy() {
        try {
            SlugLog.i(TAG, "start Destroy");
            // Unlike the onBackPressed case, the player field keeps its reference after release,
            // so a later onAttachedToWindow returns early instead of building a new player.
            if (newVersion) {
                if (newestVideoView != null){
                    newestVideoView.release();
                }  
            } else {
                if (stableVideoView != null){
                    stableVideoView.release();
                }
            }
            // If the constructor failed before the receiver was registered, localBroadcastManager
            // is null here; the resulting exception is caught and logged.
            localBroadcastManager.unregisterReceiver(localReceiver);//销毁创建的广播
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The results are combined with |=, so the dispatcher sees every event even when super
        // already consumed it, and the event counts as handled if either side handles it.
        boolean result = super.onTouchEvent(event);
        if (mGestureDispatcher != null) {
            result |= mGestureDispatcher.handleTouchEvent(event);
        }
        return result;
    }

    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    /**
     * Passing null stops touch forwarding to Hippy in onTouchEvent.
     */
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    } 
}
