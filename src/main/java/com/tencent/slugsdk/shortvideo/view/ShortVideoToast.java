/*
 * Shows short text messages in a TextView centered inside a root ViewGroup, then hides the view
 * after a fixed 3000 ms delay. One shared instance, created lazily through the holder class, is
 * used. init must run before show(String), which does nothing while the view is missing. Each new
 * message cancels the pending hide and starts a fresh delay; destroy cancels it and detaches the
 * view.
 */
package com.tencent.slugsdk.shortvideo.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

public class ShortVideoToast {
	private static ShortVideoToast instance;
	private final String TAG = "Toast";
	private TextView toast;
	private Handler handler;
	/**
	 * Milliseconds the message stays visible after each show.
	 */
	private int duration = 3000;

	public static class ShortVideoToastHolder{
		private static ShortVideoToast instance = new ShortVideoToast();
	}

	public static ShortVideoToast getInstance (){
		return ShortVideoToastHolder.instance;
	}

	private ShortVideoToast(){

	}

	public void init(ViewGroup root){
		Context context = root.getContext();
		toast = new TextView(context);
		toast.setPadding(SlugUtil.dpToPx(context, 28), SlugUtil.dpToPx(context, 6), SlugUtil.dpToPx(context, 28),
				SlugUtil.dpToPx(context, 6));
		toast.setBackgroundColor(SlugUtil.HextoColor("#ff000000"));
		toast.setVisibility(View.INVISIBLE);
		toast.setTextColor(SlugUtil.HextoColor("#ffffffff"));
		toast.setTextSize(12);
		RelativeLayout.LayoutParams layoutParams = SlugUtil.getRelativeWrapLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(toast, layoutParams);
	}

	private void show(){
		try{
			SlugLog.i(TAG, "start messageTips show");
			// Brought to front each time so views added to the root after init do not cover it.
			toast.bringToFront();
			toast.setVisibility(View.VISIBLE);
			// Dropping earlier callbacks means a message shown 2000 ms after another stays a full
			// 3000 ms rather than vanishing after 1000 ms.
			if(handler != null){
				removeHandler();
			}

			handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hide();
				}
			}, duration);
		}catch (Exception exception){
			SlugLog.e(TAG, exception);
		}
	}

	public void show(String message){
		try{
			SlugLog.i(TAG, "start messageTips show message");
			if(toast != null){
				toast.setText(message);
				show();
			}
		}catch (Exception exception){
			SlugLog.e(TAG, exception);
		}
	}

	public void destroy(){
		removeHandler();
		if(toast != null && toast.getParent() != null){
			((ViewGroup)toast.getParent()).removeView(toast);
		}

	}

	private void hide(){
		try{
			SlugLog.i(TAG, "start messageTips hide");
			removeHandler();
			if(toast != null){
				toast.setVisibility(View.INVISIBLE);
			}
		}catch (Exception exception){
			SlugLog.e(TAG, exception);
		}
	}

	private void removeHandler(){
		try{
			SlugLog.i(TAG, "start messageTips removeHandler");
			if(handler != null){
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
		}catch (Exception exception){
			SlugLog.e(TAG, exception);
		}
	}
}
