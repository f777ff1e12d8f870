/*
 * Robolectric tests of RedGame start-up. One launches normally and checks the screen the game
 * builds: the GL view with its hidden text field in the same frame, the native init calls in
 * NativeGame's record, a dynamic shortcut, the login interface's activity, and no dialog. The
 * other reports free memory below the low_memory_warn resource before setup, so onCreate must show
 * the no_memory dialog and leave the memory check failed.
 */
package com.tencent.peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nativegame.NativeGame;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedGameStartTest {
    @Test
    public void launchBringsUpTheGameScreen() {
        RedGame game = GameHost.launch();

        // The text field shares the GL view's FrameLayout and stays hidden until needed.
        assertFalse(game.isFinishing());
        Cocos2dxGLSurfaceView gl = game.getGLSurfaceView();
        FrameLayout frame = (FrameLayout) gl.getParent();
        EditText field = gl.getTextField();
        assertEquals(frame, field.getParent());
        assertEquals(View.GONE, field.getVisibility());
        // containsAll only checks that each init call happened, not their order or count.
        assertTrue(NativeGame.names().containsAll(java.util.Arrays.asList("nativeInit", "nativeSetContenxt", "RedGameHelperInit", "nativeStart")));
        assertEquals(1, game.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());
        assertSame(game, com.zendatix.NPLoginInterface.getActivity());
        // With enough free memory no dialog is shown and the check passes.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(game.passMemoryCheck());
    }

    @Test
    public void lowFreeMemoryShowsTheWarning() {
        int warnMB = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.low_memory_warn);
        // One MB under the warning threshold, reported before the activity is built so onCreate
        // sees it.
        GameHost.reportFreeMemoryMB(warnMB - 1);
        RedGame game = Robolectric.buildActivity(RedGame.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.no_memory), shadowOf(dialog).getMessage().toString());
        assertFalse(game.passMemoryCheck());
    }
}
