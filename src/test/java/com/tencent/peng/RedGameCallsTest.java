/*
 * Robolectric tests that drive RedGame's methods one at a time and check the Android effect each
 * one should have: started intents, dialogs, toasts, permissions, preferences, the vibrator, the
 * clipboard, and the calls recorded by NativeGame. Most tests get a resumed activity from
 * GameHost, act on it, then read the outcome through Robolectric shadows. Work that RedGame posts
 * to the main thread only shows after the main looper is idled, so several tests idle it before
 * asserting. Static state such as the GCloud lifecycle singleton, the default Locale and the app's
 * shared preferences carries from one test to the next.
 */
package com.tencent.peng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.game.helper.WeiBoSDK.WeiBoSdk;
import com.tencent.peng.scheme.SchemeHandler;
import com.tencent.tauth.Tencent;

import org.cocos2dx.ext.Device;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class RedGameCallsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application; its shadow records granted permissions and activities started
     * from the application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // J2
    @Test
    public void deepLinksReachTheNativeGameOncePerIntent() {
        ActivityController<RedGame> controller = GameHost.controller(new Intent(Intent.ACTION_VIEW, Uri.parse("redgame://first")));
        controller.pause().resume();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("redgame://second"))).pause().resume();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org"))).pause().resume();
        controller.newIntent(new Intent(Intent.ACTION_MAIN)).pause().resume();

        assertEquals("[nativeHandleScheme(redgame://first), nativeHandleScheme(redgame://second)]",
                NativeGame.calls("nativeHandleScheme").toString());
    }

    @Test
    public void linksOutOfTheGameStartViewIntents() {
        RedGame game = GameHost.launch();
        game.sendScheme("other://page");
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("other://page", sent.getDataString());

        game.openWebView("example.org");
        assertEquals("http://example.org", shadowOf(game).getNextStartedActivity().getDataString());

        // Calling up the app's own package starts its launch activity, RedGame; an uninstalled
        // package makes callUpApp return false without starting anything.
        game.callUpApp(game.getPackageName());
        assertEquals(RedGame.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SchemeHandler.callUpApp(game, "com.example.not.installed"));
    }

    @Test
    public void jumpActivityStartsTheGameWithItsExtrasAndFinishes() {
        // The "wakeup" extra must be carried over to the RedGame intent, and the jump activity
        // must finish once it has started it.
        Intent intent = new Intent().putExtra("wakeup", "qq");
        MSDKJumpActivity jump = Robolectric.buildActivity(MSDKJumpActivity.class, intent).setup().get();
        Intent started = shadowOf(jump).getNextStartedActivity();
        assertEquals(RedGame.class.getName(), started.getComponent().getClassName());
        assertEquals("qq", started.getStringExtra("wakeup"));
        assertTrue(jump.isFinishing());
    }

    // J3
    @Test
    public void initSdkRunsOnceThenForwardsTheLifecycle() {
        ActivityController<RedGame> controller = GameHost.controller(null);
        RedGame game = controller.get();
        GCloudAppLifecycle gcloud = GCloudAppLifecycle.Instance;
        // GCloudAppLifecycle.Instance is a singleton shared by all tests, so its lists are cleared
        // first; a pause and resume before InitSDK must record no events.
        gcloud.events.clear();
        gcloud.observers.clear();
        controller.pause().resume();
        assertEquals(Collections.emptyList(), gcloud.events);

        // A second InitSDK must be ignored; idling the main looper runs the posted init work
        // before the counts are checked.
        game.InitSDK();
        game.InitSDK();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Tencent.isPermissionGranted());
        WeiBoSdk weibo = ReflectionHelpers.getField(game, "mWeiBoSdk");
        assertTrue(weibo.isInited());
        assertEquals(1, NativeGame.calls("nativeOnInited").size());
        assertEquals(1, NativeGame.calls("nativeInitSDKCallback").size());
        // InitSDK should register two lifecycle observers and send onCreate exactly once.
        assertEquals(2, gcloud.observers.size());
        assertEquals(Collections.singletonList("onCreate"), gcloud.events);

        gcloud.events.clear();
        // After init, each activity callback, including a new intent and an activity result,
        // should be forwarded to GCloud, and the result should reach the WeiBo SDK once.
        controller.pause().resume().newIntent(new Intent());
        game.onActivityResult(1, 0, null);
        controller.stop();
        assertTrue(gcloud.events.containsAll(Arrays.asList("onPause", "onResume", "onNewIntent", "onActivityResult", "onStop")));
        assertEquals(1, weibo.getResultCount());
    }

    // J4
    @Test
    public void deviceGettersGiveWhatAndroidReports() throws Exception {
        RedGame game = GameHost.launch();
        assertEquals(Build.BRAND, game.GetBrand());
        assertEquals(Build.MODEL, game.GetSystemModel());
        assertEquals(Build.VERSION.SDK_INT, game.getAPILevel());
        assertEquals(Build.MODEL + Build.VERSION.RELEASE + Build.VERSION.SDK_INT, game.getDeviceSpecShort());
        assertEquals(Build.MODEL, new JSONObject(game.GetSensitiveInfo()).getString("Model"));
        assertEquals("2.43.0.0Build4", RedGame.getVersionName());
        assertEquals(4, RedGame.getBuildNum());
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, game.getDisplayWidth());
        assertEquals(game.getResources().getDisplayMetrics().heightPixels, game.getDisplayHeight());
        assertFalse(game.hasNotch());
        assertFalse(game.IsDevelopVer());

        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Robolectric runs on the host JVM, so this reads the host's /proc/meminfo; its first
            // line is MemTotal and stripping non-digits turns "MemTotal: 16318412 kB" into
            // 16318412.
            long kB = Long.parseLong(meminfo.readLine().replaceAll("\\D", ""));
            assertEquals(kB, RedGame.getTotalMemoryKB());
            assertEquals(kB, com.zendatix.NPSystemInfo.getInstance().getTotalMemory());
        }
    }

    @Test
    public void deviceNameNeedsThePhonePermission() {
        RedGame game = GameHost.launch();
        // Without READ_PHONE_STATE the name is "unknown"; once granted it begins "(brand-sdk-".
        assertEquals("unknown", game.GetUserDeviceName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(game.GetUserDeviceName().startsWith("(" + Build.BRAND + "-" + Build.VERSION.SDK_INT + "-"));
    }

    @Test
    public void packagesFilesAndText() throws Exception {
        RedGame game = GameHost.launch();
        assertTrue(game.isPackageInstalled(game.getPackageName()));
        // An empty package name counts as not installed.
        assertFalse(game.isPackageInstalled(""));
        assertFalse(game.isPackageInstalled("com.example.not.installed"));

        File dir = folder.newFolder("saves");
        new File(dir, "a.dat").createNewFile();
        assertEquals(Collections.singletonList("a.dat"), RedGame.listFilesInDir(dir.getPath()));
        // getAllFilesFromDir returns a JSON array of names, and "[]" for a folder that does not
        // exist.
        assertEquals("[\"a.dat\"]", RedGame.getAllFilesFromDir(dir.getPath()));
        assertEquals("[]", RedGame.getAllFilesFromDir(new File(dir, "none").getPath()));
        assertTrue(RedGame.isDirExist(dir.getPath()));
        assertFalse(RedGame.isDirExist(new File(dir, "none").getPath()));

        // The UTF-8 surrogate pair for the emoji is dropped and the text around it kept; null
        // input gives null.
        assertEquals("hi!", RedGame.filterEmoji("hi\uD83D\uDE00!".getBytes("UTF-8")));
        assertNull(RedGame.filterEmoji(null));
    }

    @Test
    public void engineDeviceHelpers() {
        RedGame game = GameHost.launch();
        // Locale.setDefault changes the whole JVM, so the test ends on Locale.US for whatever runs
        // next.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh-Hans", Device.getLanguage());
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("zh-Hant", Device.getLanguage());
        Locale.setDefault(Locale.US);
        assertEquals("en", Device.getLanguage());

        // The clipboard is written via the main thread, so the looper is idled before reading it
        // back.
        Device.clipboardSetText("copied");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("copied", Device.clipboardGetText());
        assertEquals("2.43.0.0Build4", Device.getVersionName());
        assertEquals("2043000", Device.getVersionCode());
        assertEquals(String.valueOf(game.getResources().getDisplayMetrics().widthPixels), Device.getDisplayWidth());
    }

    @Test
    @Config(qualifiers = "w400dp-h900dp")
    public void tallScreenGetsSafeAreaMarginsAndKeepsTheAllScreenChoice() {
        RedGame game = GameHost.launch();
        Device.invalidNotchScreen();
        assertTrue(Device.isAllScreen());
        assertTrue(Device.isNotchScreen());
        assertEquals(30, Device.getTopMargin());
        assertTrue(Device.getBottomMargin() >= 4);

        // J7: the all-screen choice is kept
        Device.setAdapterAllScreen(true);
        assertTrue(Device.isAdapterAllScreen());
        Device.setAdapterAllScreen(false);
        assertFalse(Device.isAdapterAllScreen());
    }

    // J5
    @Test
    public void permissionsAreAskedOnlyWhenMissing() {
        RedGame game = GameHost.launch();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // With one of two permissions held, the call returns false and asks only for the missing
        // WRITE_CALENDAR.
        assertFalse(game.requestMultiPermission(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALENDAR}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // The "Calendar" group counts as granted only when both calendar permissions are held.
        assertFalse(game.IsGetPermission("Calendar"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        assertTrue(game.requestMultiPermission(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}));
        assertTrue(game.IsGetPermission("Calendar"));
        // Without the phone permission "State" is false; "Notice" is true and "Location" false as
        // tested here.
        assertFalse(game.IsGetPermission("State"));
        assertTrue(game.IsGetPermission("Notice"));
        assertFalse(game.IsGetPermission("Location"));
        assertTrue(game.AskPhoneStatePermission());
    }

    @Test
    public void permanentDenialAsksForSettingsExceptPhoneAndCalendar() {
        RedGame game = GameHost.launch();
        // 10086 is the request code used for these results; denials of the phone and calendar
        // permissions must not show the settings dialog.
        int[] denied = {PackageManager.PERMISSION_DENIED};
        game.onRequestPermissionsResult(10086, new String[]{Manifest.permission.READ_PHONE_STATE}, denied);
        game.onRequestPermissionsResult(10086, new String[]{Manifest.permission.WRITE_CALENDAR}, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A camera denial shows the dialog, and its positive button opens this app's details page,
        // "package:<name>".
        game.onRequestPermissionsResult(10086, new String[]{Manifest.permission.CAMERA}, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("package:" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsScreensOpen() {
        RedGame game = GameHost.launch();
        // With notifications on, opening the setting only shows a toast; with them off, it starts
        // the app notification settings from the application context.
        assertTrue(game.IsOpenNotification());
        game.OpenNotificationSetting();
        assertEquals("已开启通知权限", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(game.IsOpenNotification());
        game.OpenNotificationSetting();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The details intent is given a resolving settings activity so OpenPermissionSetting has
        // something to start; the test checks that the started intent carries this app's package
        // URI.
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", game.getPackageName(), null));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settingsApp);
        game.OpenPermissionSetting();
        assertEquals(details.getData(), shadowOf(app).getNextStartedActivity().getData());

        game.jumpToSetting();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    // J6
    @Test
    public void messagesReachThePlayer() {
        RedGame game = GameHost.launch();
        // MessageBox must show a dialog with the given text.
        game.MessageBox("hello");
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(box.isShowing());
        assertEquals("hello", shadowOf(box).getMessage().toString());

        // Duration code 3 maps to LENGTH_SHORT and 4 to LENGTH_LONG.
        game.ShowToast("short", 3);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        game.ShowToast("long", 4);
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        game.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("redgame://voice")));
        game.handleXiaoaiStartAppNotify();
        assertEquals(game.getString(R.string.xiaoai_start_app_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowMemoryDialogButtons() {
        RedGame game = GameHost.launch();
        // The positive button lets the check pass and keeps the game running; the negative button
        // finishes the activity.
        game.showLowMemoryDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.passMemoryCheck());
        assertFalse(game.isFinishing());

        game.showLowMemoryDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void vibratorIsDriven() {
        RedGame game = GameHost.launch();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate passes its milliseconds through, cancelVibrate cancels, and specialVibrate plays
        // the pattern 50, 50, 50.
        game.vibrate(120);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        game.cancelVibrate();
        assertTrue(shadowOf(vibrator).isCancelled());
        game.specialVibrate();
        assertArrayEquals(new long[]{50, 50, 50}, shadowOf(vibrator).getPattern());
    }

    // J7
    @Test
    public void sharedPrefsSurviveANewActivity() {
        // Values go to the "user_info" file, so a second activity reads them back; a null value is
        // stored as "", and an empty or null key is not stored.
        RedGame first = GameHost.launch();
        first.saveSharedPref("lang", "zh");
        first.saveSharedPref("nothing", null);
        first.saveSharedPref("", "refused");
        first.saveSharedPref(null, "refused");

        RedGame second = GameHost.launch();
        assertEquals("zh", second.getSharedPref("lang"));
        assertEquals("", second.getSharedPref("nothing"));
        assertFalse(second.getSharedPreferences("user_info", 0).contains(""));
    }

    // J21
    @Test
    public void keysGoToTheNativeGameAndBackIsConsumed() {
        RedGame game = GameHost.launch();
        // Back is consumed (true) and volume-up is not (false), yet both reach nativeOnKeyDown, as
        // keycodes 4 and 24.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("[nativeOnKeyDown(4), nativeOnKeyDown(24)]", NativeGame.calls("nativeOnKeyDown").toString());
    }

    @Test
    public void mainThreadCallsAndGlSwap() throws Exception {
        RedGame game = GameHost.launch();
        // Called from another thread, ChangeToMainThread posts to the main looper, so nothing is
        // recorded until the looper is idled, and then the id 42 arrives.
        Thread engine = new Thread(() -> game.ChangeToMainThread(42L));
        engine.start();
        engine.join();
        assertTrue(NativeGame.calls("OnChangeToMainThread").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[OnChangeToMainThread(42)]", NativeGame.calls("OnChangeToMainThread").toString());

        // eglPresent swaps buffers on the GL view once; killAllProcess must kill the current pid.
        game.eglPresent();
        assertEquals(1, game.getGLSurfaceView().getSwapCount());
        assertEquals(android.os.Process.myPid(), RedGame.getProcessId());
        game.killAllProcess();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void userDataIsDesEncrypted() throws Exception {
        // An 8-byte key and IV; the Base64 result is a single byte of 1 followed by DES/CBC/PKCS5
        // ciphertext, which the test decrypts back to the input. An empty input gives null.
        String key = "k3y-8byt";
        String iv = "12345678";
        byte[] sealed = Base64.decode(RedGame.encryptUserData("player-1", key, iv), Base64.NO_WRAP);
        assertEquals(1, sealed[0]);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())),
                new IvParameterSpec(iv.getBytes()));
        assertEquals("player-1", new String(cipher.doFinal(Arrays.copyOfRange(sealed, 1, sealed.length))));
        assertNull(RedGame.encryptUserData("", key, iv));
    }
}
