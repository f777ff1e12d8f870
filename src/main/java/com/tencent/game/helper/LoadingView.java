/*
 * Shows a full-screen loading overlay, a background image plus a centered frame animation, in the
 * RelativeLayout given to Init, and fades the background in and out over 300 ms. The static
 * methods can be called from any thread: fadeIn, fadeOut and hide post their view work to the UI
 * thread with runOnUiThread, while the polling methods read the single shared sInstance directly.
 * The status moves None to FadeIn in myInflate, to Dummy when fadeInEnded sees the fade-in
 * finished, to FadeOut in fadeOut, and to Finished when fadeOutEnded sees the fade-out finished.
 * Init must run before any other static call.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.peng.R;

public class LoadingView
{
	/**
	 * Volatile so the polling methods, which may run off the UI thread, see the writes made inside
	 * the UI-thread runnables.
	 */
	private static volatile LoadingView sInstance;
	private ImageView mAnim;
	private ImageView mBG;
	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;
	/**
	 * Each stage is set by one method only: FadeIn by myInflate, Dummy by fadeInEnded, FadeOut by
	 * fadeOut, Finished by fadeOutEnded.
	 */
	private enum LoadingStatus
	{
		LoadingStatus_None,
		LoadingStatus_FadeIn,
		/**
		 * Marks the fade-in as done while the overlay stays fully shown until fadeOut is called.
		 */
		LoadingStatus_Dummy,
		LoadingStatus_FadeOut,
		LoadingStatus_Finished,
	}
	private LoadingStatus mLoadingStatus;
	native boolean nativeHasEnded();
	private static String TAG = "LoadingView";
	
	/**
	 * Both statics come from Init; the static methods and myInflate dereference them without a
	 * null check.
	 */
	private static Activity sContext;
	private static RelativeLayout sParentLayout;

	private LoadingView() {
		mLoadingStatus = LoadingStatus.LoadingStatus_None;
	}

	/**
	 * Must run on the UI thread because it adds views; the background is added first, so the
	 * animation, added later, is drawn above it.
	 */
	public void myInflate() {
		mBG = new ImageView(sContext);
		mBG.setBackgroundResource(R.drawable.bg_solid);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		sParentLayout.addView(mBG,params);
		
		mAnim = new ImageView(sContext);
		mAnim.setBackgroundResource(R.drawable.loadinganim);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		sParentLayout.addView(mAnim,params1);
		// The cast requires the loadinganim resource to inflate to an AnimationDrawable; start
		// begins the frame cycle that removeFromParent stops.
		AnimationDrawable ad = (AnimationDrawable)mAnim.getBackground();
		ad.start();	
		
		mFadeInAnim = new AlphaAnimation(0, 1);
		LinearInterpolator lin = new LinearInterpolator();
		mFadeInAnim.setInterpolator(lin);
		mFadeInAnim.setDuration(300);
		// Only the background fades in; the animation view appears at full opacity at once.
		mBG.setAnimation(mFadeInAnim);
		mFadeInAnim.start();
		
		// Prepared here but started only by fadeOut, which flips the status so fadeOutEnded can
		// watch it.
		mFadeOutAnim = new AlphaAnimation(1, 0);
		LinearInterpolator lin1 = new LinearInterpolator();
		mFadeOutAnim.setInterpolator(lin1);
		mFadeOutAnim.setDuration(300);
		
		mLoadingStatus = LoadingStatus.LoadingStatus_FadeIn;
	}
	
	/**
	 * Stops the frame cycle before detaching the views; nulling the animations makes the
	 * fadeInEnded and fadeOutEnded checks fail for this instance, and mLoadingStatus is left as it
	 * was.
	 */
	public void removeFromParent() {
		((AnimationDrawable)mAnim.getBackground()).stop();
		sParentLayout.removeView(mAnim);
		mAnim = null;
		
		sParentLayout.removeView(mBG);
		mBG = null;

		mFadeInAnim = null;
		mFadeOutAnim = null;
	}
	
	public static void Init(Activity context,RelativeLayout layout) {
		sContext = context;
		sParentLayout = layout;
	}
	
	/**
	 * hide runs inside the runnable on the UI thread, where runOnUiThread executes its action
	 * immediately, so any earlier overlay is removed before the new instance is assigned and
	 * inflated.
	 */
	public static void fadeIn() {
    	Log.e(TAG, "WorldLoader LoadingView enter fadeIn new Runnable() ~~~~~~~~~~~~~.");
    	sContext.runOnUiThread(new Runnable(){
            public void run(){
            	Log.e(TAG, "WorldLoader LoadingView really fadeIn in Runnable() start~~~~~~~~~~~~~.");
            	hide();
            	sInstance = new LoadingView();
            	sInstance.myInflate();
            	Log.e(TAG, "WorldLoader LoadingView really fadeIn in Runnable() end~~~~~~~~~~~~~.");
            }
    	});
    }

    /**
     * Reads sInstance on the UI thread when the runnable runs, so fadeIn must have been posted
     * before it.
     */
    public static void fadeOut() {
    	Log.e(TAG, "WorldLoader LoadingView enter fadeOut new Runnable() ~~~~~~~~~~~~~.");
    	sContext.runOnUiThread(new Runnable(){
            public void run(){
            	Log.e(TAG, "WorldLoader LoadingView really fadeOut in Runnable() ~~~~~~~~~~~~~.");
            	sInstance.mBG.startAnimation(sInstance.mFadeOutAnim);
            	sInstance.mLoadingStatus = LoadingStatus.LoadingStatus_FadeOut;
            }
    	});
    }

    /**
     * The null check happens on the caller's thread, and the runnable then reads sInstance again
     * when it runs.
     */
    public static void hide() {
    	Log.e(TAG, "WorldLoader LoadingView enter hide new Runnable() sInstance!=null ~~~~~~~~~~~~~. " + (sInstance!= null));
        if (sInstance != null) {
        	sContext.runOnUiThread(new Runnable(){
                public void run(){
                	Log.e(TAG, "WorldLoader LoadingView really hide in Runnable() start~~~~~~~~~~~~~.");
                	sInstance.removeFromParent();
                	sInstance = null;
                	Log.e(TAG, "WorldLoader LoadingView really hide in Runnable() end~~~~~~~~~~~~~.");
                }
        	});
        }
    }

    public static boolean hasEnded() {
    	// Also true when no overlay exists. The instance is read once, since hide may clear it on
    	// the UI thread meanwhile.
    	LoadingView instance = sInstance;
    	return instance == null || instance.mLoadingStatus == LoadingStatus.LoadingStatus_Finished;
    }
    
    /**
     * Polling advances FadeIn to Dummy once the animation reports ended, and returns true in Dummy
     * or with no overlay; after fadeOut it returns false, because the status is FadeOut or
     * Finished.
     */
    public static boolean fadeInEnded() {
    	LoadingView instance = sInstance;
    	if (instance != null) {
			Animation fadeInAnim = instance.mFadeInAnim;
			if(instance.mLoadingStatus == LoadingStatus.LoadingStatus_FadeIn && fadeInAnim != null && fadeInAnim.hasEnded())
			{
				instance.mLoadingStatus = LoadingStatus.LoadingStatus_Dummy;
			}
    	}

		return instance == null || instance.mLoadingStatus == LoadingStatus.LoadingStatus_Dummy;
    }
    
    /**
     * Same polling pattern as fadeInEnded: FadeOut becomes Finished once the fade-out animation
     * has ended.
     */
    public static boolean fadeOutEnded() {
    	LoadingView instance = sInstance;
    	if (instance != null) {
			Animation fadeOutAnim = instance.mFadeOutAnim;
			if (instance.mLoadingStatus == LoadingStatus.LoadingStatus_FadeOut && fadeOutAnim != null && fadeOutAnim.hasEnded())
			{
				instance.mLoadingStatus = LoadingStatus.LoadingStatus_Finished;
			}
    	}
		return instance == null || instance.mLoadingStatus == LoadingStatus.LoadingStatus_Finished;
    }
    
    /**
     * True from the moment fadeIn's runnable creates the instance until hide's runnable clears it,
     * including during both fades.
     */
    public static boolean isShowing() {
        return sInstance != null;
    }

	public void onClick(View v) {
	}
}
