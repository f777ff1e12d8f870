/*
 * Binds the Hippy component name SlugSDKVideo to SlugSDKMediaplayer views. createViewImpl pulls
 * the hosting Activity out of the Hippy context before it builds each view. The src, vid and title
 * props are forwarded to the view, and the releasePlayer and switchVid commands are routed to it.
 * Every entry point catches and logs its own exceptions, so one failing call does not propagate to
 * Hippy.
 */
package com.tencent.slugsdk.hippy.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

@HippyController(name = "SlugSDKVideo")
public class SlugSDKMediaplayerController extends HippyViewController<SlugSDKMediaplayer> {

    private final String TAG = "SlugSDKMediaplayerController";
    /**
     * One field is shared by every view this controller creates and holds the last Activity found.
     * If a later context is not a HippyInstanceContext wrapping an Activity, the previous value is
     * passed on instead, or null the first time.
     */
    private Activity activity;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected SlugSDKMediaplayer createViewImpl(Context context) {
        try {
            SlugLog.i(TAG, "start SlugSDKMediaplayer createViewImpl");
            if (context instanceof HippyInstanceContext) {
                HippyInstanceContext hippyContext = (HippyInstanceContext) context;
                // Only the base context of a HippyInstanceContext is checked; an Activity passed
                // in directly takes the else path below and is not used.
                if (hippyContext.getBaseContext() instanceof Activity) {
                    activity = (Activity) hippyContext.getBaseContext();
                } else {
                    SlugLog.e(TAG, "hippyContext is not activity");
                }
            } else {
                SlugLog.e(TAG, "context is not hippyContext");
            }
            SlugLog.i(TAG, "start SlugSDKVideo createViewImpl activity:" + activity);
            return new SlugSDKMediaplayer(context, activity);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * When the prop is absent, the declared default is the string "about:blank;".
     */
    @HippyControllerProps(name = "src", defaultType = HippyControllerProps.STRING, defaultString = "about:blank;")
    public void setSrc(SlugSDKMediaplayer video, String src) {
        try {
            SlugLog.i(TAG, "start setSrc:" + src);
            video.setSrc(src);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @HippyControllerProps(name = "vid", defaultType =HippyControllerProps.STRING, defaultString = "")
    public void setVid(SlugSDKMediaplayer video, String vid) {
        try {
            SlugLog.i(TAG, "start setVid:" + vid);
            video.setVid(vid);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @HippyControllerProps(name = "title", defaultType = HippyControllerProps.STRING, defaultString = "")
    public void setTitle(SlugSDKMediaplayer video, String title) {
        try {
            SlugLog.i(TAG, "start setTitle:" + title);
            video.setTitle(title);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void dispatchFunction(SlugSDKMediaplayer video, String functionName, HippyArray params) {
        // The base controller handles the command first; the switch below only adds behaviour for
        // two names.
        super.dispatchFunction(video, functionName, params);
        try {
            SlugLog.i(TAG, "start dispatchFunction");
            SlugLog.i(TAG, "functionName0:" + functionName);
            // A null params throws here; the exception is caught and logged, and the switch is
            // skipped.
            SlugLog.i(TAG, "params0:" + params.toString());
            switch (functionName) {
                case "releasePlayer":
                    video.destroy();
                    break;
                case "switchVid":
                    // switchVid expects params in the order [vid, title]. An empty vid is rejected
                    // and logged, while the title is passed through unchecked.
                    String vidTmp = params.getString(0);
                    String  titleTmp = params.getString(1);
                    if (SlugUtil.strNotEmpty(vidTmp)) {
                        video.switchVid(vidTmp, titleTmp);
                    } else {
                        SlugLog.e(TAG, "switchVid vid is empty");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
