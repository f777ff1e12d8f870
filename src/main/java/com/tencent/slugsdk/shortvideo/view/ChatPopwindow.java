/*
 * Hosts a bottom popup with one length-limited EditText and hands the trimmed, space-stripped text
 * to an OnCallback when the popup closes. An IME Send action reports through onSendText. An IME
 * Done action, a tap on the empty area, or the container growing taller once the keyboard hides
 * reports through onComplete. show opens the popup and raises the keyboard shortly after;
 * onDismiss reports, clears the field and hides the window.
 */
package com.tencent.slugsdk.shortvideo.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.slugsdk.R;
import com.tencent.slugsdk.util.SoftUitl;
import com.tencent.slugsdk.util.TextUitl;

public class ChatPopwindow {
	/**
	 * Static, so each constructor overwrites the limit for every instance; show(View, String)
	 * reads it for cursor placement.
	 */
	public static int MAX_LEN = 20;
	public PopupWindow popWindow;
	public EditText editText;
	private View view;
	private View mEmptyView;
	private OnCallback callback;
	private Context mActivity;
	private Handler mHandler;

	public ChatPopwindow(Context mActivity, int maxlen){
		this.mActivity = mActivity;
		MAX_LEN = maxlen;
		view = LayoutInflater.from(mActivity).inflate(R.layout.slugsdk_svideo_chat_window, null);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		editText = (EditText) view.findViewById(R.id.edit_text);
		editText.setHintTextColor(mActivity.getResources().getColor(R.color.slugsdk_input_text_hint));

		// The filter keeps the maxlen passed here; later changes to MAX_LEN do not alter it.
		editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(MAX_LEN) });
		mEmptyView = view.findViewById(R.id.empty_view);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDismiss(false);
			}
		});
		final ResizeLinerlayout resizeLinerlayout = (ResizeLinerlayout) view.findViewById(R.id.pop_chat_tainer);
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// dismiss when the layout grows back, i.e. the soft keyboard was hidden
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Attached only after 500 ms, so size changes while the popup first opens do not
				// dismiss it.
				resizeLinerlayout.setOnResizeRelativeListener(new ResizeLinerlayout.OnResizeRelativeListener() {
					@Override
					public void OnResizeRelative(int w, int h, int ow, int oh) {
						onDismiss(false);
					}
				});
			}
		}, 500);

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Send closes as a send, Done as a plain completion; returning false keeps default
				// IME handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					onDismiss(true);
				}
				if(actionId == EditorInfo.IME_ACTION_DONE){
					onDismiss(false);
				}
				return false;
			}
		});
	}

	public void onDismiss(boolean isSend){
		// Text is read before the field is cleared below, so the callback gets the content without
		// outer whitespace and whatever delSpace removes.
		String st = TextUitl.delSpace(editText.getText().toString().trim());
		if(null != callback){
			if(isSend)
				callback.onSendText(st);
			else
				callback.onComplete(st);
		}
		editText.clearFocus();
		// Clearing here makes the next show start empty unless content is passed.
		editText.setText("");
		popWindow.dismiss();
	}

	public void show(View view){
		popWindow.showAtLocation(view, Gravity.BOTTOM, 0, -500);
		//软键盘出现的方法设置
		this.view.postDelayed(new Runnable() {
			@Override
			public void run() {
				SoftUitl.showSoftKeyBroad(mActivity, editText);
			}
		}, 150);
	}

	public void show(View view , String content){
		// Calling again while open is ignored, so the current text is not replaced.
		if(popWindow.isShowing()){
			return;
		}
		show(view);
		if(!TextUtils.isEmpty(content)) {
			editText.setText(content);
			int len = content.length();
			// The cursor goes to the end of the content but at most MAX_LEN - 1; with MAX_LEN 20
			// and 25 characters of content it lands at 19.
			if (len >= MAX_LEN) {
				len = MAX_LEN - 1;
			}
			editText.setSelection(len);
		}
	}

	public void setCallback(OnCallback callback){
		this.callback = callback;
	}

	public interface OnCallback{
		void onComplete(String str);

		void onSendText(String content);
	}

}
