/*
 * Native-game stand-in for LoadingView's `native` query: recorded in NativeGame; the stand-in
 * game never ends the loading on its own.
 */
package nativegame;

import com.tencent.game.helper.LoadingView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LoadingView.class)
public class ShadowLoadingView {
    @Implementation
    protected boolean nativeHasEnded() {
        NativeGame.record("nativeHasEnded");
        return false;
    }
}
