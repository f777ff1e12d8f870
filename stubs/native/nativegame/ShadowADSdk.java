/*
 * Native-game stand-in for ADSdk's `native` callbacks: each call is recorded in NativeGame.
 */
package nativegame;

import com.tencent.game.helper.ADSDK.ADSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ADSdk's native callbacks are only logged to NativeGame with their arguments; no game receives
 * them.
 */
@Implements(ADSdk.class)
public class ShadowADSdk {
    @Implementation
    protected void nativeOnInited() {
        NativeGame.record("nativeOnInited");
    }

    @Implementation
    protected void nativeOnDelegate(int id, String code) {
        NativeGame.record("nativeOnDelegate", id, code);
    }

    @Implementation
    protected void nativeOnError(int id, int code, String msg) {
        NativeGame.record("nativeOnError", id, code, msg);
    }

    @Implementation
    protected void nativeOnExtraReward(int id, int extraFlag) {
        NativeGame.record("nativeOnExtraReward", id, extraFlag);
    }
}
