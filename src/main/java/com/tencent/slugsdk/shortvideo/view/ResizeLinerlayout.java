/*
 * A LinearLayout that reports size changes to one listener, but only when its height grows from a
 * known, nonzero previous height, as when a closing soft keyboard lets the window expand.
 */
package com.tencent.slugsdk.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLinerlayout extends LinearLayout {
	
	public ResizeLinerlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An oldh of 0 is the first layout pass, so it is skipped.
		if(null!=mListener && oldh != 0 && h > oldh){
			mListener.OnResizeRelative(w, h, oldw, oldh);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private OnResizeRelativeListener mListener;
	
	public void setOnResizeRelativeListener(OnResizeRelativeListener l){
		this.mListener = l;
	}
	
	public interface OnResizeRelativeListener {
		public void OnResizeRelative(int w,int h,int oldw,int oldh);
	}
}
