/*
 * Registers the Hippy component "SlugSDKVideo" and passes the props and commands that script code
 * sends it on to a SlugSDKVideo view. Hippy calls createViewImpl once for each new view. It then
 * calls the prop setters for "src", "vid" and "title", and calls dispatchFunction for named
 * commands. Every entry point catches exceptions and logs them through SlugLog, so a failure never
 * reaches the Hippy bridge. The activity field is shared state that each new view creation
 * overwrites.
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

// 定义hippy组件名称
@HippyController(name = "SlugSDKVideo")
public class SlugSDKVideoController extends HippyViewController<SlugSDKVideo> {
    private final String TAG = "SlugSDKVideoController";
    /**
     * Stays null unless the Hippy base context of the view being created is an Activity.
     */
    private Activity activity;

    /**
     * The annotation only tells lint that callers must run on API 17 or later; it adds no check at
     * runtime.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected SlugSDKVideo createViewImpl(Context context) {
        try {
            SlugLog.i(TAG, "start SlugSDKVideo createViewImpl");
            // Resetting the field first means a view whose context is not an Activity gets null,
            // not the Activity left over from an earlier creation.
            activity = null;
            if (context instanceof HippyInstanceContext) {
                HippyInstanceContext hippyContext = (HippyInstanceContext) context;
                if (hippyContext.getBaseContext() instanceof Activity) {
                    activity = (Activity) hippyContext.getBaseContext();
                } else {
                    SlugLog.e(TAG, "hippyContext is not activity");
                }
            } else {
                SlugLog.e(TAG, "context is not hippyContext");
            }
            SlugLog.i(TAG, "start SlugSDKVideo createViewImpl activity:" + activity);
            // The view gets the original context as well as the activity, which may be null.
            return new SlugSDKVideo(context, activity);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        // This line runs only when the code above threw, so Hippy receives null instead of a view.
        return null;
    }

    /**
     * Hippy passes defaultString when script code leaves the prop out, so setSrc still runs once
     * with that value.
     */
    @HippyControllerProps(name = "src", defaultType = HippyControllerProps.STRING, defaultString = "about:blank;")
    public void setSrc(SlugSDKVideo video, String src) {
        try {
            SlugLog.i(TAG, "start setSrc:" + src);
            video.setSrc(src);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @HippyControllerProps(name = "vid", defaultType = HippyControllerProps.STRING, defaultString = "")
    public void setVid(SlugSDKVideo video, String vid) {
        try {
            SlugLog.i(TAG, "start setVid:" + vid);
            video.setVid(vid);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @HippyControllerProps(name = "title", defaultType = HippyControllerProps.STRING, defaultString = "")
    public void setTitle(SlugSDKVideo video, String title) {
        try {
            SlugLog.i(TAG, "start setTitle:" + title);
            video.setTitle(title);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void dispatchFunction(SlugSDKVideo video, String functionName, HippyArray params) {
        // The base controller handles the call first; the switch below adds only the names it
        // lists.
        super.dispatchFunction(video, functionName, params);
        try {
            SlugLog.i(TAG, "start dispatchFunction");
            SlugLog.i(TAG, "functionName0:" + functionName);
            SlugLog.i(TAG, "params0:" + params.toString());
            // A name not listed here does nothing apart from the log lines above. A null name or
            // null params throws, and the catch logs it.
            switch (functionName) {
                case "releasePlayer":
                    video.destroy();
                    break;
                case "switchVid":
                    // switchVid needs two arguments. For example, params ["a"] has size 1, so it
                    // is logged and rejected; with ["a","b","c"] the third value is ignored.
                    if (params.size() < 2) {
                        SlugLog.e(TAG, "switchVid params error");
                        return;
                    }
                    // The first and second params are passed to switchVid in that order.
                    video.switchVid(params.getString(0), params.getString(1));
                    break;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
