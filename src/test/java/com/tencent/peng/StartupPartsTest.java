/*
 * Robolectric tests of the start-up pieces around the game screen: the loading overlay and loading
 * helper, the crash handler chain and reinstall tips screen, clearing of recovered native
 * libraries per version, library-name parsing of link errors, connectivity broadcasts and
 * FileProvider paths. Several tests call the application's onCreate again by hand to rerun its
 * set-up. Fades and posted UI work need the main looper idled, either at once or through 400 ms of
 * animation time.
 */
package com.tencent.peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.tencent.game.helper.LoadingView;
import com.tencent.game.helper.NativeSafeLoader;
import com.tencent.game.helper.RedPrefs;
import com.tencent.game.helper.m3eLoadingHelper;
import com.tencent.peng.exception.RedUncaughtExceptionHandler;
import com.tencent.peng.exception.ReinstallTipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class StartupPartsTest {
    /**
     * The test application is a RedApplicationContext, so its own methods and onCreate can be
     * called directly.
     */
    private final RedApplicationContext app = (RedApplicationContext) RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 300 ms fades run their frames. */
    private static void idleThroughAnimation() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    // J8
    @Test
    public void loadingOverlayFadesInAndOutOverTheGame() {
        RedGame game = GameHost.launch();
        RelativeLayout root = game.mRootLayout;
        assertSame(game.getGLSurfaceView().getParent(), root.getParent());

        // fadeIn adds a background image and an animated spinner to the root layout, which sits
        // beside the GL view in the same parent.
        LoadingView.fadeIn();
        idle();
        assertEquals(2, root.getChildCount());
        ImageView bg = (ImageView) root.getChildAt(0);
        assertTrue(((AnimationDrawable) root.getChildAt(1).getBackground()).isRunning());
        assertTrue(LoadingView.isShowing());
        idleThroughAnimation();
        assertTrue(LoadingView.fadeInEnded());
        assertFalse(LoadingView.hasEnded());

        // The fade-out must end before hide; hide then removes both children.
        LoadingView.fadeOut();
        idle();
        idleThroughAnimation();
        assertTrue(LoadingView.fadeOutEnded());
        assertTrue(LoadingView.hasEnded());

        LoadingView.hide();
        idle();
        assertEquals(0, root.getChildCount());
        assertFalse(LoadingView.isShowing());
    }

    @Test
    public void loadingHelperShowsTheViewItIsGiven() throws Exception {
        RedGame game = GameHost.launch();
        ImageView spinner = new ImageView(game);
        spinner.setBackgroundResource(R.drawable.loadinganim);

        // A helper that was never initialized has no view to show, so showLoadingView leaves the
        // spinner detached.
        m3eLoadingHelper unset = new m3eLoadingHelper();
        unset.showLoadingView();
        idle();
        assertNull(spinner.getParent());

        m3eLoadingHelper helper = m3eLoadingHelper.getInstance();
        helper.initialize(game, game.mRootLayout, spinner);
        // Two shows from another thread must add the spinner only once, since a second addView of
        // a view that already has a parent throws.
        Thread engine = new Thread(() -> {
            helper.showLoadingView();
            helper.showLoadingView();
        });
        engine.start();
        engine.join();
        idle();
        assertSame(game.mRootLayout, spinner.getParent());
        assertTrue(((AnimationDrawable) spinner.getBackground()).isRunning());
        assertTrue(helper.wasLoadingStatus());

        // Hiding detaches the spinner and stops its animation.
        helper.hideLoadingView();
        idle();
        assertNull(spinner.getParent());
        assertFalse(((AnimationDrawable) spinner.getBackground()).isRunning());
        assertFalse(helper.wasLoadingStatus());
    }

    // J20, J17
    @Test
    public void uncaughtExceptionsPassThroughToThePreviousHandler() throws Exception {
        List<Throwable> caught = new ArrayList<>();
        // The handler set before onCreate must stay in the chain: both throwables reach it, in
        // order.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> caught.add(e));
        app.onCreate();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof RedUncaughtExceptionHandler);

        Error brokenLibrary = new ExceptionInInitializerError(new UnsatisfiedLinkError("libred.so"));
        RuntimeException crash = new IllegalStateException("crash");
        for (Throwable uncaught : new Throwable[] {brokenLibrary, crash}) {
            Thread thread = new Thread(() -> {
                if (uncaught instanceof Error)
                    throw (Error) uncaught;
                throw (RuntimeException) uncaught;
            });
            thread.start();
            thread.join();
        }
        assertEquals(2, caught.size());
        assertSame(brokenLibrary, caught.get(0));
        assertSame(crash, caught.get(1));
        // Only the Error caused by a link failure starts ReinstallTipsActivity, with
        // FLAG_ACTIVITY_NEW_TASK because it starts from the application; the plain crash starts
        // nothing more.
        Intent tips = shadowOf(app).getNextStartedActivity();
        assertEquals(ReinstallTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertTrue((tips.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // J14
    @Test
    public void recoveredLibrariesAreClearedOncePerVersion() throws Exception {
        File recovered = new File(app.nativeSafeLoaderLibPath(), "libred.so");
        // The version is already recorded, so onCreate keeps the recovered library.
        assertFalse(RedPrefs.versionFirstLaunch(app));
        recovered.createNewFile();
        app.onCreate();
        assertTrue(recovered.exists());

        // Clearing the "red_game" preferences makes the next onCreate count as the version's first
        // launch, so it deletes the library and records the version again.
        app.getSharedPreferences("red_game", Context.MODE_PRIVATE).edit().clear().commit();
        app.onCreate();
        assertFalse(recovered.exists());
        assertFalse(RedPrefs.versionFirstLaunch(app));
    }

    @Test
    public void loaderErrorsNameTheLibrary() {
        // Three error message forms all give "libred.so", the last turning the bare name "red"
        // into the file name; a message with no library name gives null.
        assertEquals("libred.so", NativeSafeLoader.analyseForFullName(
                new UnsatisfiedLinkError("dlopen failed: library \"libred.so\" not found")));
        assertEquals("libred.so", NativeSafeLoader.analyseForFullName(
                new UnsatisfiedLinkError("findLibrary returned null for libred.so")));
        assertEquals("libred.so", NativeSafeLoader.analyseForFullName(
                new UnsatisfiedLinkError("Couldn't load red from loader dalvik.system.PathClassLoader")));
        assertNull(NativeSafeLoader.analyseForFullName(new UnsatisfiedLinkError("out of memory")));
        try {
            // A null context makes safeLoadLibrary throw a RuntimeException.
            NativeSafeLoader.safeLoadLibrary(null, "red", null);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    // J17
    @Test
    public void reinstallTipsEndTheAppAndSwallowKeys() {
        ReinstallTipsActivity tips = Robolectric.buildActivity(ReinstallTipsActivity.class).setup().get();
        // Back and Home are both swallowed; only the confirm button ends the app by killing the
        // process.
        assertTrue(tips.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(tips.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        Button confirm = tips.findViewById(R.id.confirm);
        assertTrue(confirm.getText().length() > 0);
        confirm.performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // J11 network
    @Test
    public void connectivityBroadcastsReachTheNativeGame() {
        // Records are cleared first; a broadcast with a network gives nativeEvent(1), and one
        // without an active network gives nativeEvent(2).
        NativeGame.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("[nativeEvent(1), nativeEvent(2)]", NativeGame.calls("nativeEvent").toString());
    }

    // J22
    @Test
    public void fileProviderSharesTheAppsOwnFiles() {
        String authority = "com.tencent.peng.AdSdkProvider";
        // A file in the cache folder maps to the "cache" path under this authority; a file outside
        // the configured paths makes getUriForFile throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(app, authority, new File(app.getCacheDir(), "ad.png"));
        assertEquals("content://" + authority + "/cache/ad.png", uri.toString());
        try {
            FileProvider.getUriForFile(app, authority, new File("/etc/hosts"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
