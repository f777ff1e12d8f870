/*
 * Native-game stand-in for EventCalendarTool's `native` callbacks: each call is recorded in
 * NativeGame.
 */
package nativegame;

import com.tencent.peng.util.EventCalendarTool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The four static calendar callbacks only log their name and arguments to NativeGame; no game code
 * receives them.
 */
@Implements(EventCalendarTool.class)
public class ShadowEventCalendarTool {
    @Implementation
    protected static void onCreateEventShowHint() {
        NativeGame.record("onCreateEventShowHint");
    }

    @Implementation
    protected static void onCreateEventCallback(boolean success, String errMsg) {
        NativeGame.record("onCreateEventCallback", success, errMsg);
    }

    @Implementation
    protected static void onDeleteEventByIdentifier(boolean success, String errMsg) {
        NativeGame.record("onDeleteEventByIdentifier", success, errMsg);
    }

    @Implementation
    protected static void onQueryEventByIdentifier(boolean success, String errMsg) {
        NativeGame.record("onQueryEventByIdentifier", success, errMsg);
    }
}
