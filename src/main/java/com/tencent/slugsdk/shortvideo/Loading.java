/*
 * Places a 72-pixel-density spinner image, hidden at first, in the center of a parent layout and
 * spins it endlessly while shown. The constructor adds the image. show builds a rotation animator
 * the first time it is called and makes the image visible. hide stops the spin and hides the
 * image. remove and destroy take the image out of the parent and drop their references. Each
 * method logs its own exceptions instead of throwing them.
 */
package com.tencent.slugsdk.shortvideo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.R;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

public class Loading
{

    private final String TAG = "ShortVideoLoading";

    private ImageView loadingImg;
    private Context context;
    private ViewGroup parentView;
    private ObjectAnimator animator;

    public Loading(Context context, ViewGroup parentView)
    {
        try
        {
            SlugLog.i(TAG,"start ShortVideoLoading");
            this.context = context;
            this.parentView = parentView;
            initLoadingView();
        } catch (Exception exception)
        {
            SlugLog.e(TAG,exception);
        }
    }

    private void initLoadingView() {
        try {
            SlugLog.i(TAG,"start initLoadingView");
            loadingImg = new ImageView(context);
            loadingImg.setImageResource(R.drawable.slugsdk_svideo_loading);
            RelativeLayout.LayoutParams layoutParams = SlugUtil.getRelativeWrapLayoutParams();
            // The 72 size is passed through SlugUtil.densityPx for both width and height, so the
            // spinner is square.
            layoutParams.width = SlugUtil.densityPx(context, 72);
            layoutParams.height = SlugUtil.densityPx(context, 72);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // INVISIBLE rather than GONE keeps the image laid out, so showing it later doesn't
            // trigger a layout change.
            loadingImg.setVisibility(View.INVISIBLE);
            parentView.addView(loadingImg, layoutParams);

        } catch (Exception exception) {
            SlugLog.e(TAG, exception);
        }

    }

    public void show() {
        try {
            SlugLog.i(TAG,"start loading show");
            // The animator is built only once and reused by later show calls.
            if(animator == null) {
                animator = new ObjectAnimator();
                animator.setPropertyName("rotation");
                animator.setTarget(loadingImg);
                // One turn from 0 to 360 degrees every 900 ms at constant speed, restarting at 0
                // each time, forever.
                animator.setFloatValues(0f, 360f);
                animator.setDuration(900);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
            }
            animator.start();
            loadingImg.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
            SlugLog.e(TAG, exception);
        }
    }

    public void hide() {
        try {
            SlugLog.i(TAG,"start loading hide");
            // Before the first show there is no animator, so hide does nothing; the image is still
            // invisible from setup.
            if(loadingImg == null || animator == null) return;
            animator.end();
            loadingImg.setVisibility(View.INVISIBLE);

        }catch (Exception exception)
        {
            SlugLog.e(TAG,exception);
        }
    }

    public void remove() {
        try {
            SlugLog.i(TAG,"start loading remove");
            // remove needs an animator, so if show was never called it leaves the image in the
            // parent; destroy handles that case.
            if(loadingImg == null || parentView == null || animator == null) return;
            SlugLog.i(TAG,"start loading removeView");
            animator.end();
            parentView.removeView(loadingImg);
            loadingImg = null;
            animator = null;
        }catch (Exception exception)
        {
            SlugLog.e(TAG,exception);
        }
    }

    public void destroy() {
        // A spinner still showing has its endless rotation ended first.
        if (animator != null) {
            // end() jumps to the final value of 360 degrees, which looks the same as 0.
            animator.end();
            animator = null;
        }
        if(parentView != null && loadingImg != null ) {
            parentView.removeView(loadingImg);
            // Clearing the drawable drops the image view's reference to the spinner bitmap.
            loadingImg.setImageDrawable(null);
            loadingImg = null;
            parentView = null;
        }
    }

}
