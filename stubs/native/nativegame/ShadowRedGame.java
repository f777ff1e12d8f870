/*
 * Native-game stand-in for RedGame's `native` methods: each call is recorded in NativeGame.
 */
package nativegame;

import android.content.Context;

import com.tencent.peng.RedGame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Extending ShadowActivity keeps Robolectric's usual Activity behaviour for RedGame; only the
 * methods marked here are replaced, by recorders.
 */
@Implements(RedGame.class)
public class ShadowRedGame extends ShadowActivity {
    @Implementation
    protected void nativeSetContenxt(Context context) {
        NativeGame.record("nativeSetContenxt", context);
    }

    @Implementation
    protected void nativeStart() {
        NativeGame.record("nativeStart");
    }

    @Implementation
    protected void nativeStop() {
        NativeGame.record("nativeStop");
    }

    @Implementation
    protected void nativeDone() {
        NativeGame.record("nativeDone");
    }

    @Implementation
    protected void nativeInit() {
        NativeGame.record("nativeInit");
    }

    @Implementation
    protected void OnChangeToMainThread(long currentPtr) {
        NativeGame.record("OnChangeToMainThread", currentPtr);
    }

    @Implementation
    protected void SendPushInfo(String str) {
        NativeGame.record("SendPushInfo", str);
    }

    @Implementation
    protected void nativeLog(String logstr) {
        NativeGame.record("nativeLog", logstr);
    }

    @Implementation
    protected void RedGameHelperInit() {
        NativeGame.record("RedGameHelperInit");
    }

    @Implementation
    protected static void nativeOnKeyDown(int keyCode) {
        NativeGame.record("nativeOnKeyDown", keyCode);
    }

    @Implementation
    protected static void nativeInitSDKCallback() {
        NativeGame.record("nativeInitSDKCallback");
    }

    @Implementation
    protected static void nativeEvent(int event) {
        NativeGame.record("nativeEvent", event);
    }

    @Implementation
    protected static void nativeHandleScheme(String scheme) {
        NativeGame.record("nativeHandleScheme", scheme);
    }
}
