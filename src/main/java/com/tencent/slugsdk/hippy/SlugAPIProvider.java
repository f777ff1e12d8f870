/*
 * Registers the SDK's native module and view controllers with the Hippy engine. getNativeModules
 * maps SlugSDKModule to a provider that builds and initializes the module. getControllers lists
 * the webview, media player and image view controller classes. The context and activity given to a
 * constructor are stored and passed to SlugSDKModule.init whenever a module is built. With the
 * no-argument constructor, both stay null.
 */
package com.tencent.slugsdk.hippy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.slugsdk.hippy.module.SlugSDKModule;
import com.tencent.slugsdk.hippy.view.SlugSDKImageViewController;
import com.tencent.slugsdk.hippy.view.SlugSDKMediaplayerController;
import com.tencent.slugsdk.hippy.view.SlugSDKWebviewController;
import com.tencent.slugsdk.util.SlugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlugAPIProvider implements HippyAPIProvider {
    private final String TAG = "SlugAPIProvider";

    /**
     * Read only inside the provider's get, at module creation time, not when the map is built.
     */
    private Context actContext;
    private Activity activity;

    public SlugAPIProvider() {
    }

    public SlugAPIProvider(Context actContext) {
        this.actContext = actContext;
    }

    public SlugAPIProvider(Context actContext, Activity activity) {
        this.actContext = actContext;
        this.activity = activity;
    }

    /**
     * 注册module
     */
    @Override
    public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(final HippyEngineContext hippyEngineContext) {
        Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> modules = new HashMap<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>>();

        // Each call to get builds a new SlugSDKModule bound to the engine context captured from
        // getNativeModules. init runs before the module is returned.
        modules.put(SlugSDKModule.class, new Provider<HippyNativeModuleBase>() {

            // Marks get as needing API level 19 or higher.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public HippyNativeModuleBase get() {
                SlugLog.i(TAG, "regist SlugSDKModule");
                SlugSDKModule mod = new SlugSDKModule(hippyEngineContext);
                mod.init(actContext, activity);
                return mod;
            }
        });

        return modules;
    }

    /**
     * 注册组件
     */
    @Override
    public List<Class<? extends HippyViewController>> getControllers() {
        // The list holds controller classes rather than instances.
        List<Class<? extends HippyViewController>> controllers = new ArrayList<Class<? extends HippyViewController>>();

        SlugLog.i(TAG, "regist MyViewController");
        controllers.add(SlugSDKWebviewController.class);
        controllers.add(SlugSDKMediaplayerController.class);
        controllers.add(SlugSDKImageViewController.class);

        return controllers;
    }

    @Override
    public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
        return null;
    }
}
