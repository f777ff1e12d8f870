/*
 * Builds a FrameLayout that holds one web view, choosing the kind from SlugConfig's version flag
 * when the view is constructed. When the flag is true it builds the "newest" package's
 * SlugWebView, SlugLayout and clients; otherwise it builds the "stable" package's versions. Only
 * the chosen web view is created, so the other field stays null, and the two getters let callers
 * tell which one exists. Touch events go to FrameLayout first, then to the Hippy gesture
 * dispatcher once one is set.
 */
package com.tencent.slugsdk.hippy.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.newest.webview.SlugLayout;
import com.tencent.slugsdk.newest.webview.SlugWebChromeClient;
import com.tencent.slugsdk.newest.webview.SlugWebView;
import com.tencent.slugsdk.newest.webview.SlugWebViewClient;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNotchScreen;
import com.tencent.slugsdk.util.SlugUtil;

public class SlugSDKWebview extends FrameLayout implements HippyViewBase {
    private final String TAG = "SlugSDKWebview";
    private SlugWebView newestWebView;
    private com.tencent.slugsdk.stable.webview.SlugWebView stableWebView;
    /**
     * The constructor replaces this value with the config flag; it stays true only if the config
     * call throws before the assignment.
     */
    private boolean newVersion = true;

    public SlugSDKWebview(Context context,Activity activity) {
        // The layout is built on the passed Activity, not on context, so its own context is that
        // Activity.
        super(activity);
        try {
        	// The flag is read once per view, so changing the config later does not switch the web
        	// view of a view that already exists.
        	this.newVersion = SlugConfig.getInstance().isNewVersionSDK();
        	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        	if (this.newVersion) {
        		SlugLayout slugLayout = new SlugLayout(activity);
        		newestWebView = new SlugWebView(activity);
        		newestWebView.setBackgroundColor(SlugUtil.HextoColor("#ffffffff"));
        		slugLayout.addViewForLayoutParams(newestWebView);
        		SlugLog.i(TAG, "newVersion webview:" + newestWebView);
        		// The chrome client gets the layout and the notch height, which is measured from
        		// context rather than from the activity.
        		newestWebView.setWebChromeClient(new SlugWebChromeClient(activity,slugLayout, SlugNotchScreen.getNotchHeight(context)));
        		newestWebView.setWebViewClient(new SlugWebViewClient(activity));
        		addView(slugLayout.getView(), layoutParams);
        	}else {
        		com.tencent.slugsdk.stable.webview.SlugLayout slugLayout = new com.tencent.slugsdk.stable.webview.SlugLayout(activity);
        		stableWebView = new com.tencent.slugsdk.stable.webview.SlugWebView(activity);
        		stableWebView.setBackgroundColor(SlugUtil.HextoColor("#ffffffff"));
        		slugLayout.addViewForLayoutParams(stableWebView);
        		SlugLog.i(TAG, "webview:" + stableWebView);
        		stableWebView.setWebChromeClient(new com.tencent.slugsdk.stable.webview.SlugWebChromeClient(activity,slugLayout, SlugNotchScreen.getNotchHeight(context)));
        		stableWebView.setWebViewClient(new com.tencent.slugsdk.stable.webview.SlugWebViewClient(activity));
        		addView(slugLayout.getView(), layoutParams);
        	}
    		
		} catch (Exception e) {
			// If setup throws partway, the error is logged and the view may have no child and null
			// web view fields.
			SlugLog.e(TAG, e);
		}
    }

    /**
     * Returns non-null only when the version flag was true at construction; otherwise it returns
     * null.
     */
    public SlugWebView getNewestWebView() {
        try{
            SlugLog.i(TAG, "start getWebview");
            return newestWebView;
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
        return null;
    }
    /**
     * Returns non-null only when the version flag was false and setup succeeded.
     */
    public com.tencent.slugsdk.stable.webview.SlugWebView getStableWebView() {
        try{
            SlugLog.i(TAG, "start getWebview");
            return stableWebView;
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
        return null;
    }

    /**
     * Null until Hippy calls setGestureDispatcher, so touch handling skips it until then.
     */
    private NativeGestureDispatcher mGestureDispatcher;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = super.onTouchEvent(ev);
        if (mGestureDispatcher != null) {
            // The non-short-circuit |= calls the dispatcher even when super already returned true,
            // and it reports the event as handled if either one handled it.
            ret |= mGestureDispatcher.handleTouchEvent(ev);
        }
        return ret;
    }

    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    }

}
