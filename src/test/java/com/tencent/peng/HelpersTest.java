/*
 * Robolectric tests for the smaller pieces around RedGame: phone-call pause and resume,
 * SequenceTaskRunner ordering, m3eFileHelper asset reads and directories, property loading,
 * ScreenshotObserver, SoftKeyboardStateHelper, and some collection, byte and delay-queue
 * utilities. Several tests launch the game through GameHost. Each test then checks either the
 * calls recorded by NativeGame or a list that its callback fills.
 */
package com.tencent.peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.tencent.bs.thread.delay.BsDelayTask;
import com.tencent.bs.util.ByteUtils;
import com.tencent.bs.util.CollectionUtils;
import com.tencent.bs.util.CommonUtils;
import com.tencent.game.helper.m3eFileHelper;
import com.tencent.peng.util.PropertyHelper;
import com.tencent.peng.util.SequenceTaskRunner;
import com.tencent.peng.util.SoftKeyboardStateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.time.Duration;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    // J11 phone calls
    @Test
    public void phoneCallsPauseAndResumeTheGame() {
        // The permission is granted before the activity is built, so it already holds during
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<RedGame> controller = GameHost.controller(null);
        TelephonyManager telephony = controller.get().getSystemService(TelephonyManager.class);

        // The whole sequence must produce only nativeEvent(4) followed by nativeEvent(3). A
        // repeated busy state adds nothing, the return to idle gives one event, and a call that
        // arrives after pause and stop sends nothing.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        controller.pause().stop();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Runs any call-state handling that was posted to the main looper before the recorded
        // calls are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[nativeEvent(4), nativeEvent(3)]", NativeGame.calls("nativeEvent").toString());
    }

    @Test
    public void sequenceRunnerRunsTasksInOrder() throws Exception {
        SequenceTaskRunner runner = new SequenceTaskRunner(1, "test");
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        Runnable dropped = () -> ran.add("dropped");
        runner.postDelayed(() -> ran.add("delayed"), 50);
        runner.postDelayed(dropped, 60);
        runner.post(() -> ran.add("first"));
        runner.post(() -> ran.add("second"));
        // The same Runnable instance is passed to removeCallbacks, so "dropped" never runs.
        runner.removeCallbacks(dropped);
        // Advancing the main looper by 100 ms lets the 50 ms task come due after the two tasks
        // that were posted directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // runAndWaitDone returns only after its task has run, so "waited" must be the last entry.
        runner.runAndWaitDone(() -> ran.add("waited"));
        assertEquals(Arrays.asList("first", "second", "delayed", "waited"), ran);

        // a task that throws still ends the wait
        Thread waiter = new Thread(() -> runner.runAndWaitDone(() -> {
            throw new IllegalStateException("task failed");
        }));
        waiter.start();
        // The 5 s limit keeps the test from hanging. The thread must have ended, which shows the
        // wait was released even though the task threw.
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    // J13
    @Test
    public void assetFilesAreReadThroughTheGamesContext() {
        RedGame game = GameHost.launch();
        m3eFileHelper files = m3eFileHelper.getInstance();
        // game.txt is a 19-byte asset. Each read fills file.data from index 0 and moves position
        // forward.
        m3eFileHelper.APKFile file = files.openFileAndroid("game.txt");
        assertEquals(19, file.length);
        files.readFileAndroid(file, 5);
        assertEquals("Hello", new String(file.data, 0, 5));
        // seekFileAndroid returns the new position; reading 5 bytes from 7 gives "asset".
        assertEquals(7, files.seekFileAndroid(file, 7));
        files.readFileAndroid(file, 5);
        assertEquals("asset", new String(file.data, 0, 5));
        assertEquals(0, files.seekFileAndroid(file, 0));
        files.readFileAndroid(file, 5);
        assertEquals("Hello", new String(file.data, 0, 5));
        // From position 15, a 10-byte read of a 19-byte file stops at the end, so position becomes
        // 19, not 25.
        files.seekFileAndroid(file, 15);
        files.readFileAndroid(file, 10);
        assertEquals(19, file.position);
        files.closeFileAndroid(file);
        // Closing sets the stream field to null, and opening an asset that does not exist returns
        // null instead of throwing.
        assertNull(file.is);
        assertNull(files.openFileAndroid("missing.txt"));

        assertEquals(game.getFilesDir().getAbsolutePath(), files.getUserDirectoryInternal());
        assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), files.getUserDirectoryExternal());
        assertEquals(game.getApplicationInfo().sourceDir, m3eFileHelper.getApkDirectory());

        Properties config = PropertyHelper.getProperties(game, "config.properties");
        assertEquals("127.0.0.1", config.getProperty("server"));
        // PropertyHelper reads a properties file from the assets; for a file that does not exist
        // it returns an empty Properties, not null.
        assertTrue(PropertyHelper.getProperties(game, "missing.properties").isEmpty());
    }

    // J18
    @Test
    public void screenshotsAreReportedOncePerPath() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Every query answers with the newest row, and the loop changes its DATA path before each
        // notification.
        MediaStoreProvider.newest.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 1700000000000L);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        RedGame game = GameHost.launch();
        List<String> shots = new ArrayList<>();
        game.getContentResolver().registerContentObserver(images, true,
                new ScreenshotObserver(new Handler(Looper.getMainLooper()), images, game.getContentResolver(), shots::add));

        // Five notifications are sent. The repeated Screenshot_1 and the camera photo are dropped,
        // while paths under Screenshots or containing 截屏 are reported, each path only once.
        for (String path : new String[]{"/sdcard/Pictures/Screenshot_1.png", "/sdcard/Pictures/Screenshot_1.png",
                "/sdcard/DCIM/Camera/IMG_2.jpg", "/sdcard/DCIM/Screenshots/Shot_3.png", "/sdcard/截屏/4.png"}) {
            MediaStoreProvider.newest.put(MediaStore.Images.ImageColumns.DATA, path);
            game.getContentResolver().notifyChange(images, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("/sdcard/Pictures/Screenshot_1.png", "/sdcard/DCIM/Screenshots/Shot_3.png",
                "/sdcard/截屏/4.png"), shots);
    }

    // J19
    @Test
    public void softKeyboardOpensAndClosesOncePerChange() {
        RedGame game = GameHost.launch();
        // A one-element array lets the anonymous view read the bottom value that the loop changes.
        int[] visibleBottom = {1920};
        FrameLayout root = new FrameLayout(game) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 1080, visibleBottom[0]);
            }
        };
        // The root is laid out at 1080x1920, which is the height the visible frame is compared
        // against.
        root.layout(0, 0, 1080, 1920);
        SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(root);
        List<String> told = new ArrayList<>();
        helper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(float percentage) {
                told.add("opened " + percentage);
            }

            @Override
            public void onSoftKeyboardClosed() {
                told.add("closed");
            }
        });

        // 1880 hides 40 px and gives no event. 1440 hides 480 px, 480/1920 = 0.25, reported as
        // opened 0.25. 1400 while open reports nothing, 1920 reports closed once, and the repeat
        // of 1920 reports nothing.
        for (int bottom : new int[]{1920, 1880, 1440, 1400, 1920, 1920}) {
            visibleBottom[0] = bottom;
            root.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(Arrays.asList("opened 0.25", "closed"), told);
    }

    // J23
    @Test
    public void smallUtilities() throws Exception {
        // Pairs are split on & and at the first =, so b maps to x=y. The later a=2 wins over a=1,
        // and "bad" with no = is skipped. A TreeMap sorts the result for comparison.
        Map<String, String> parsed = CollectionUtils.parseMap("a=1&b=x=y&bad&a=2", "&");
        assertEquals("{a=2, b=x=y}", new java.util.TreeMap<>(parsed).toString());
        // An empty input gives null, not an empty map.
        assertNull(CollectionUtils.parseMap("", "&"));
        Map<String, Integer> ordered = new LinkedHashMap<>();
        ordered.put("k", 1);
        ordered.put("v", 2);
        assertEquals("k=1;v=2", CollectionUtils.map2String(ordered, ";"));
        assertEquals("", CollectionUtils.map2String(null, ";"));
        // list2String writes the size and the data with no separator between them.
        assertEquals("size = 2data = [a,b]", CollectionUtils.list2String(Arrays.asList("a", "b")));
        assertEquals("", CommonUtils.getNotNullStr(null));
        assertTrue(ByteUtils.isEmpty(new byte[0]));
        // toByteArray reads the stream to its end, so all 5000 bytes come back.
        assertEquals(5000, ByteUtils.toByteArray(new ByteArrayInputStream(new byte[5000])).length);

        DelayQueue<BsDelayTask> queue = new DelayQueue<>();
        List<String> order = new ArrayList<>();
        // late is put first, but DelayQueue orders by delay, so take returns soon (10 ms) before
        // late (60 ms). Each take blocks until that task's delay has expired.
        queue.put(task(order, "late", 60));
        queue.put(task(order, "soon", 10));
        queue.take().run();
        queue.take().run();
        assertEquals(Arrays.asList("soon", "late"), order);
    }

    private static BsDelayTask task(List<String> order, String name, long delayMs) {
        return new BsDelayTask(TimeUnit.MILLISECONDS, delayMs) {
            @Override
            public void run() {
                order.add(name);
            }
        };
    }
}
