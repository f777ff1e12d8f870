/*
 * Shows and hides one animated loading view centered in a parent RelativeLayout. initialize must
 * supply the activity, the layout and the view first; until then both show and hide do nothing.
 * Each call checks whether the view already has a parent on the caller's thread, then adds or
 * removes it on the UI thread. mLoading changes only once those posted tasks run.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class m3eLoadingHelper {

	private static m3eLoadingHelper instance = new m3eLoadingHelper();
	
	private Activity mContext;
	private RelativeLayout mParentLayout;
	private View mLoadingView;
	private boolean mLoading = false;
	
	public m3eLoadingHelper() {
		
	}
	
	public void initialize(Activity context, RelativeLayout parentLayout, View loadingView) {
		mContext = context;
		mParentLayout = parentLayout;
		mLoadingView = loadingView;
		Log.e("m3e", "m3eLoadingHelper context: " + context + "RelativeLayout: " + parentLayout + "view" + loadingView);
	}
	
	public static m3eLoadingHelper getInstance() {
		return instance;
	}
	
	public void showLoadingView() {
		Log.e("m3e", "m3eLoadingHelper showLoadingView");
		// Checking for no parent means a call while the view is already shown posts nothing.
		if (mContext != null && mParentLayout != null && mLoadingView != null && mLoadingView.getParent() == null) {
			
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("m3e", "m3eLoadingHelper addView");
					// Checked again here: two calls made before either task runs both pass the check above.
					if (mLoadingView.getParent() != null) {
						return;
					}

					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
							);

					param.addRule(RelativeLayout.CENTER_IN_PARENT);

					mParentLayout.addView(mLoadingView, param);		
					mLoadingView.bringToFront();
							
					// The view's background must be an AnimationDrawable, or this cast throws on
					// the UI thread.
					AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getBackground();
					animationDrawable.start();
					
					mLoading = true;
				}
			});
		}
	}
	
	public void hideLoadingView() {
		Log.e("m3e", "m3eLoadingHelper hideLoadingView");
		// A hide call before the posted show task has attached the view finds no parent, so
		// nothing is posted.
		if (mContext != null && mParentLayout != null && mLoadingView != null && mLoadingView.getParent() != null) {
			
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("m3e", "m3eLoadingHelper removeView");

					AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getBackground();
					animationDrawable.stop();
					
					mParentLayout.removeView(mLoadingView);
					
					mLoading = false;
				}
			});
		}
	}
	
	/**
	 * This can lag behind show or hide calls until their UI tasks run, and setLoadingStatus can
	 * override it without touching the view.
	 */
	public boolean wasLoadingStatus() {
		return mLoading;
	}
	
	public void setLoadingStatus(boolean isLoading) {
		mLoading = isLoading;
	}
}
