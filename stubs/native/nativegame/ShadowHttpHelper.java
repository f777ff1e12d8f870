/*
 * Native-game stand-in for HttpHelper's `native` callbacks: each call is recorded in NativeGame.
 */
package nativegame;

import com.tencent.peng.HttpHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HttpHelper.class)
public class ShadowHttpHelper {
    @Implementation
    protected static void nativeGetCallback(long aNativeTag, byte[] aData) {
        NativeGame.record("nativeGetCallback", aNativeTag, aData);
    }

    @Implementation
    protected static void nativeGetFinish(long aCallback) {
        NativeGame.record("nativeGetFinish", aCallback);
    }
}
