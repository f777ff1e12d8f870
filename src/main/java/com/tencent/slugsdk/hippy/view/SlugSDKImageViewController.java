/*
 * Registers the native component name SlugSDKImageView so that Hippy's image controller builds
 * SlugSDKImageView instances; all prop handling is inherited from HippyImageViewController.
 */
package com.tencent.slugsdk.hippy.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.views.image.HippyImageViewController;
import com.tencent.slugsdk.util.SlugLog;

/**
 * @Description:自定义HippyImageView
 */
@HippyController(name = "SlugSDKImageView")
public class SlugSDKImageViewController extends HippyImageViewController {
    
    private final String TAG = "SlugSDKImageViewController";

    public SlugSDKImageViewController() {
        super();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected SlugSDKImageView createViewImpl(Context context) {
        try {
            SlugLog.i(TAG, "start SlugSDKImageView createViewImpl");
            // If construction throws, the exception is logged and null is returned instead of
            // being rethrown.
            return new SlugSDKImageView(context);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }
}
