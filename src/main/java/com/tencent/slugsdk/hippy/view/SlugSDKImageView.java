/*
 * A Hippy image view that only records the Context it was created with and logs its construction;
 * all image behaviour comes from HippyImageView.
 */
package com.tencent.slugsdk.hippy.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tencent.mtt.hippy.views.image.HippyImageView;
import com.tencent.slugsdk.util.SlugLog;

/**
 * @Description:自定义HippyImageView
 */
public class SlugSDKImageView extends HippyImageView {
    
    private final String TAG = "SlugSDKImageView";
    private Context context;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public SlugSDKImageView(Context context) {
        // The Context is the one SlugSDKImageViewController passes from createViewImpl.
        super(context);
        try {
            SlugLog.i(TAG, "start SlugSDKImageView");
            this.context = context;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }
}
