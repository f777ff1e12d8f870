/*
 * Native-game stand-in for m3eCameraHelper's `native` methods: each call is recorded in
 * NativeGame; the view size the native game asks for is the screen's.
 */
package nativegame;

import android.util.DisplayMetrics;

import com.tencent.game.helper.m3eCameraHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(m3eCameraHelper.class)
public class ShadowM3eCameraHelper {
    private static DisplayMetrics screen() {
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    }

    @Implementation
    protected void cameraOnDone() {
        NativeGame.record("cameraOnDone");
    }

    @Implementation
    protected void cameraOnGainData(byte[] data, int width, int height) {
        NativeGame.record("cameraOnGainData", data, width, height);
    }

    @Implementation
    protected int getCameraViewHeight() {
        return screen().heightPixels;
    }

    @Implementation
    protected int getCameraViewWidth() {
        return screen().widthPixels;
    }
}
