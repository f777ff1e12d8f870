/*
 * Registers the Hippy component "SlugSDKWebview" and sends its "url" prop and its commands to
 * whichever web view each SlugSDKWebview built. Every branch checks getNewestWebView first and
 * uses the stable web view only when the newest one is null. Commands without a promise are
 * "loadUrl" and "goBack". With a promise, "evaluateJavaScript" resolves with the script result,
 * "canGoBack" resolves with "1" or "0", and any other name resolves with 0. The activity field is
 * rewritten on each createViewImpl.
 */
package com.tencent.slugsdk.hippy.view;

import android.app.Activity;
import android.content.Context;

import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.smtt.sdk.ValueCallback;

// 定义hippy组件名称
@HippyController(name = "SlugSDKWebview")
public class SlugSDKWebviewController extends HippyViewController<SlugSDKWebview> {
    private final String TAG = "SlugSDKWebviewController";
    /**
     * Holds the Activity of the most recently created view, or null.
     */
    private Activity activity;
    @Override
    protected SlugSDKWebview createViewImpl(Context context) {
        try{
            // Each view gets the Activity of its own context, or none.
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
            SlugLog.i(TAG, "start createViewImpl, activity:" + activity);
            // The view is built even when activity is null; the constructor then receives null.
            return new SlugSDKWebview(context,activity);
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
        // This line runs only after an exception, so Hippy gets no view.
        return null;
    }

    /**
     * When script code leaves out "url", Hippy calls setUrl with this default string.
     */
    @HippyControllerProps(name = "url", defaultType = HippyControllerProps.STRING, defaultString = "about:blank;")
    public void setUrl(SlugSDKWebview webView, String url) {
        try{
            SlugLog.i(TAG,"start setUrl:"+url);
            // Each view read the SDK version flag in its own constructor, and only the web view
            // of that version is non-null.
            if (webView.getNewestWebView() != null) {
            	webView.getNewestWebView().loadUrl(url);
            }else {
            	webView.getStableWebView().loadUrl(url);
            }
            
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
    }

    @Override
    public void dispatchFunction(SlugSDKWebview webView, String functionName, HippyArray params) {
        // The base controller handles the call first, before the names below.
        super.dispatchFunction(webView, functionName, params);
        try {
            SlugLog.i(TAG, "start dispatchFunction");
            SlugLog.i(TAG, "functionName0:" + functionName);
            SlugLog.i(TAG, "params0:" + params.toString());
            switch (functionName) {
                case "loadUrl":
                    // Only the first param is read; any others are ignored.
                    String url = params.getString(0);
                    if(webView.getNewestWebView() != null) {
                    	webView.getNewestWebView().loadUrl(url);
                    }else {
                    	webView.getStableWebView().loadUrl(url);
                    }
                    break;
                case "goBack":
                	if(webView.getNewestWebView() != null) {
                		// goBack runs only when there is history; otherwise the call only logs and
                		// the page stays where it is.
                		if(webView.getNewestWebView().canGoBack()){
                			webView.getNewestWebView().goBack();
                        }else {
                            SlugLog.i(TAG, "newest webview goBack , no history");
                        }
                	}else {
                		if(webView.getStableWebView().canGoBack()){
                			webView.getStableWebView().goBack();
                        }else {
                            SlugLog.i(TAG, "stable webview goBack , no history");
                        }
                	}
                    break;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void dispatchFunction(SlugSDKWebview webView, String functionName, HippyArray params, Promise promise) {
        // Unlike the other overload, this method has no try/catch, so a throw here, such as from
        // null params, reaches the caller.
        super.dispatchFunction(webView, functionName, params, promise);
        SlugLog.i(TAG,"start dispatchFunction");
        SlugLog.i(TAG,"dispatchFunction functionName:"+functionName);
        SlugLog.i(TAG,"dispatchFunction params:"+params.toString());
        // With no promise, no command runs, because every case below settles the promise.
        if(promise == null){
            SlugLog.i(TAG,"dispatchFunction promise is null");
            return;
        }
        switch (functionName) {
            case "evaluateJavaScript":
                String js = params.getString(0);
                if(webView.getNewestWebView() != null) {
                	// The prefix is added before evaluation; for example, js "1+1" becomes
                	// "javascript:1+1". The promise resolves later, inside the callback, with the
                	// result string.
                	webView.getNewestWebView().evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            promise.resolve(value);
                        }
                    });
                }else {
                	webView.getStableWebView().evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            promise.resolve(value);
                        }
                    });
                }
                break;
            case "canGoBack":
                if(webView.getNewestWebView() != null) {
                	// The answer is sent as the string "1" or "0", not as a boolean.
                	promise.resolve((webView.getNewestWebView().canGoBack() ? "1" : "0"));
                }else {
                	promise.resolve((webView.getStableWebView().canGoBack() ? "1" : "0"));
                }
                break;
            default:
                // An unknown name still settles the promise, but with the number 0 instead of the
                // string "0" that canGoBack uses.
                promise.resolve(0);
                break;
        }
    }

}
