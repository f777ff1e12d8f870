/*
 * Reports device, locale, app-version and clipboard data to the engine as plain strings, and works
 * out safe-area margins for notched, round or tall screens. init stores the activity and the
 * clipboard service, then calls doAdaptor to set the window's cutout mode, so any method that
 * reads _activity needs init to have run first. The margin and notch getters run checkNotchScreen
 * on first use and cache its results in static fields until invalidNotchScreen clears the flag.
 * Whether to adapt to an all-screen display comes from a saved preference; its default is parsed
 * once from a bundled JSON device list.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxReflectionHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class Device {
    public static final String LOG_TAG = "cocos2d-x Ext Device";

    /**
     * Assigned only by init; until then any method that dereferences it throws
     * NullPointerException unless it catches the exception itself.
     */
    private static Activity _activity = null;
    private static ClipboardManager clipboard;

    public static void init(Activity activity) {
        _activity = activity;
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // doAdaptor reads _activity, so it has to stay after the assignment.
        doAdaptor();

        Log.e(LOG_TAG, "Ext Device inited");
    }

    public static String getOsName() {
        return "android";
    }

    /**
     * Only Chinese is split by region: exactly "zh_CN" gives "zh-Hans", and any other Chinese
     * locale, such as zh_TW or zh_SG, gives "zh-Hant". Every other language is returned as its
     * bare code, e.g. "en".
     */
    public static String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.compareTo("zh") == 0) {
            if (Locale.getDefault().toString().equals("zh_CN")) {
                lang = "zh-Hans";
            } else {
                lang = "zh-Hant";
            }
        }
        return lang;
    }

    public static String clipboardGetText() {
        // Every failure returns "" instead of throwing, including a null clipboard when init has
        // not run. An empty clipboard also returns "".
        try {
            if (clipboard.getText() != null) {
                return clipboard.getText().toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
            return "";
        }
    }

    public static void clipboardSetText(final String text) {
        // The write is posted to the UI thread, so this returns before the clipboard changes.
        // Errors are only logged and never reach the caller.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    clipboard.setText(text);
                } catch (Exception e) {
                    Log.e(LOG_TAG, e.toString());
                }
            }
        });
    }

    public static String getHandSetInfo() {
        try {
            // Build.VERSION.SDK is the API level as a string, and RELEASE is the user-visible OS
            // version.
            String str = "Model:" + Build.MODEL +
                    ",SDKVersion:" + Build.VERSION.SDK +
                    ",SYSVersion:" + Build.VERSION.RELEASE;

            Log.i("cocos2d-x java", "-------HandSetInfo:" + str);
            return str;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
            return "";
        }
    }

    public static String getVersionName() {
        try {
            String pkName = _activity.getPackageName();
            // Reads the calling app's own package info; any lookup failure gives "".
            return _activity.getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
            return "";
        }
    }

    public static String getVersionCode() {
        try {
            String pkName = _activity.getPackageName();
            // The int code is returned as a decimal string so it matches the other getters; any
            // failure gives "".
            int versionCode = _activity.getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS).versionCode;
            Log.i("cocos2d-x java", "-------versionCode:" + versionCode);
            return String.valueOf(versionCode);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
            return "";
        }
    }

    public static String getPackageName() {
        return _activity.getPackageName();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceFullName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. Manufacturer "samsung" with model "SM-G960F" gives
        // "Samsung SM-G960F", while "Google" with "Pixel 3" gives "Google Pixel 3".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input gives "". Only the first character is uppercased and the rest is
        // left as is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getCountry() {
        // Uses the resource configuration's locale, which can differ from the Locale.getDefault
        // used by getLanguage.
        return _activity.getResources().getConfiguration().locale.getCountry();
    }

    public static String getDisplayWidth() {
        // Resource metrics give the app's display area, while getAllScreenSize on API 17+ gives
        // the full physical size.
        return String.valueOf(_activity.getResources().getDisplayMetrics().widthPixels);
    }

    public static String getDisplayHeight() {
        return String.valueOf(_activity.getResources().getDisplayMetrics().heightPixels);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isAllScreen() {
        Point screenSize = getAllScreenSize();
        // aspect ratio above 1.78 counts as an all-screen display
        if (screenSize.x > 0 && (float) screenSize.y / (float) screenSize.x > 1.78f) {
            return true;
        }
        return false;
    }

    public static Point getAllScreenSize() {
        //屏幕高度（像素）
        int h = 0;
        //屏幕宽度（像素）
        int w = 0;
        Display display = ((WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // API 17+ returns the real size including system bars, API 13–16 returns the app area, and
        // older levels fall back to the deprecated getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                w = size.x;
                h = size.y;
            } else {
                display.getSize(size);
                w = size.x;
                h = size.y;
            }
        } else {
            w = display.getWidth();
            h = display.getHeight();
        }
        Log.i("cocos2d-x java", "ScreenSize Width:" + w + " ScreenSize Height:" + h);
        return new Point(w, h);
    }

    public static int getNavHeight() {
        int navigationBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = _activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // The navigation bar height is inferred as real height minus usable height, clamped at
            // 0. For example, 2340 real and 2214 usable gives 126. Below API 17 the result is
            // always 0.
            navigationBarHeight = (realHeight - displayHeight) > 0 ? (realHeight - displayHeight) : 0;
        }
        return navigationBarHeight;
    }


    /**
     * Not a point: x holds the left edge and y the right edge, in pixels, of the cutout touching
     * the top of the screen.
     */
    private static Point TopNotch = new Point(0, 0);
    /**
     * Lazy-cache flag for all the Config* notch fields; each getter below checks it before reading
     * them.
     */
    private static boolean IsNotchScreenChecked = false;
    /**
     * Written only on the Huawei/Honor pre-P branch of checkNotchScreen.
     */
    private static boolean ConfigNotchScreenHidden = false;
    private static boolean ConfigIsNotchScreen = false;
    private static int ConfigTopMargin = 0;
    private static int ConfigBottomMargin = 0;
    /**
     * Floor used for the top margin, and for both margins on round screens.
     * MIN_BOTTOM_MARGIN_ANDROID is the bottom floor on tall screens.
     */
    private static int DEFAULT_MARGIN_ANDROID = 30;
    private static int MIN_BOTTOM_MARGIN_ANDROID = 4;

    public static void invalidNotchScreen() {
        // The next notch getter call reruns the whole detection.
        IsNotchScreenChecked = false;
    }

    public static boolean isNotchScreen() {
        if (!IsNotchScreenChecked) {
            checkNotchScreen();
        }

        return ConfigIsNotchScreen;
    }

    public static boolean isNotchHidden() {
        if (!IsNotchScreenChecked) {
            checkNotchScreen();
        }

        return ConfigNotchScreenHidden;
    }

    public static int getBottomMargin() {
        if (!IsNotchScreenChecked) {
            checkNotchScreen();
        }

        // Both version branches behave the same: return the cached margin when all-screen
        // adaptation is active or a notch was found, otherwise 0. isAdapterAllScreen is checked on
        // every call, so a preference change takes effect without clearing the cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isAdapterAllScreen() || ConfigIsNotchScreen) {
                return ConfigBottomMargin;
            } else {
                return 0;
            }
        } else {
            if (isAdapterAllScreen() || ConfigIsNotchScreen) {
                return ConfigBottomMargin;
            } else {
                return 0;
            }
        }
    }

    public static int getTopMargin() {
        if (!IsNotchScreenChecked) {
            checkNotchScreen();
        }

        // Same rule as getBottomMargin, applied to the cached top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isAdapterAllScreen() || ConfigIsNotchScreen) {
                return ConfigTopMargin;
            } else {
                return 0;
            }
        } else {
            if (isAdapterAllScreen() || ConfigIsNotchScreen) {
                return ConfigTopMargin;
            } else {
                return 0;
            }
        }
    }

    public static void checkNotchScreen() {
        // Resets the cached results before detection so values from an earlier run cannot leak
        // into this one.
        ConfigIsNotchScreen = false;
        ConfigTopMargin = 0;
        ConfigBottomMargin = 0;
        TopNotch.x = 0;
        TopNotch.y = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Stays 1 unless the top inset gets clamped below, so notch edges are normally stored
            // unscaled.
            float scale = 1;
            View decor = _activity.getWindow().getDecorView();
            WindowInsets rootWindowInsets = decor.getRootWindowInsets();
            // Root insets are null while the decor view is not attached, so a call made too early
            // finds no cutout here.
            if (rootWindowInsets != null) {
                DisplayCutout cutout = rootWindowInsets.getDisplayCutout();
                if (cutout != null) {
                    List<Rect> regions = cutout.getBoundingRects();
                    if (regions != null && regions.size() > 0) {
                        ConfigIsNotchScreen = true;
                        ConfigTopMargin = cutout.getSafeInsetTop();
                        ConfigBottomMargin = cutout.getSafeInsetBottom();
                        int StatusBarHeight = rootWindowInsets.getStableInsetTop();
                        // When the cutout's safe inset is deeper than the status bar, the top
                        // margin is capped at the status bar height and the bottom margin is
                        // shrunk by the same ratio. Safe top 120 and status bar 90 give scale
                        // 0.75, top 90, and bottom 40 → 30.
                        if (StatusBarHeight > 0 && ConfigTopMargin > 0 && ConfigTopMargin > StatusBarHeight) {
                            Log.i("cocos2d-x java", "StatusBarHeight:" + StatusBarHeight + " Origin ConfigTopMargin:" + ConfigTopMargin);
                            scale = (float) StatusBarHeight / (float) ConfigTopMargin;
                            ConfigTopMargin = StatusBarHeight;
                            ConfigBottomMargin = (int) (ConfigBottomMargin * scale);
                        }

                        for (int i = 0; i < regions.size(); i++) {
                            Rect rc = regions.get(i);
                            // Compares against the unscaled getSafeInsetTop, because
                            // ConfigTopMargin may already be capped. The first rectangle starting
                            // at y=0 with that bottom supplies the stored edges.
                            if (rc.top == 0 && rc.bottom == cutout.getSafeInsetTop()) {
                                TopNotch.x = (int) (rc.left * scale);
                                TopNotch.y = (int) (rc.right * scale);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Before API 28 only these Build.BRAND values, matched case-sensitively, are probed.
            // Any other brand reports no notch here, and the bottom margin stays 0.
            String Brand = getDeviceBrand();
            ConfigBottomMargin = 0;
            if ("vivo".equals(Brand)) {
                ConfigIsNotchScreen = NotchUtil.HasNotchVivo(_activity);
                if (ConfigIsNotchScreen) {
                    ConfigTopMargin = NotchUtil.getVivoNotchHeight(_activity);
                }
            } else if ("HUAWEI".equals(Brand) || "HONOR".equals(Brand)) {
                ConfigIsNotchScreen = NotchUtil.hasNotchAtHuawei(_activity);
                if (ConfigIsNotchScreen) {
                    int[] result = NotchUtil.getNotchSizeAtHuawei(_activity);
                    // The second element is used as the top margin. It is 0 when the vendor call
                    // failed and returned {0,0}.
                    ConfigTopMargin = result[1];
                    ConfigNotchScreenHidden = NotchUtil.isNotchHidden(_activity);
                }
            } else if ("OPPO".equals(Brand)) {
                ConfigIsNotchScreen = NotchUtil.HasNotchOPPO(_activity);
                if (ConfigIsNotchScreen) {
                    ConfigTopMargin = NotchUtil.getOppoNotchHeight();
                }
            } else if ("Xiaomi".equals(Brand)) {
                ConfigIsNotchScreen = NotchUtil.HasNotchXiaoMi(_activity);
                if (ConfigIsNotchScreen) {
                    ConfigTopMargin = NotchUtil.getXiaoMiNotchHeight(_activity);
                }
            }
        }

        // Check Round Screen
        if (NotchUtil.isScreenRound(_activity)) {
            // Round screens are treated as notched, with at least 30 px kept on both top and
            // bottom.
            ConfigIsNotchScreen = true;
            ConfigTopMargin = Math.max(ConfigTopMargin, DEFAULT_MARGIN_ANDROID);
            ConfigBottomMargin = Math.max(ConfigBottomMargin, DEFAULT_MARGIN_ANDROID);
        } else {
            Point screenSize = getAllScreenSize();
            // A ratio of 2 or more counts as notched even with no cutout. Example: 1080x2340 with
            // a 126 px nav bar and top 0 gives bottomMargin 126, so the bottom only gets the floor
            // of 4 and the top is raised to 30. With a nav bar of 20, the bottom becomes at least
            // 10; with none, at least 30.
            if (screenSize.x > 0 && (float) screenSize.y / (float) screenSize.x >= 2) {
                ConfigIsNotchScreen = true;
                int navHeight = getNavHeight();

                int bottomMargin = (navHeight - ConfigTopMargin) > 0 ? (navHeight - ConfigTopMargin) : 0;
                if (bottomMargin >= 0 && bottomMargin < DEFAULT_MARGIN_ANDROID) {
                    ConfigBottomMargin = Math.max(ConfigBottomMargin, DEFAULT_MARGIN_ANDROID - bottomMargin);
                }

                ConfigTopMargin = Math.max(ConfigTopMargin, DEFAULT_MARGIN_ANDROID);
                ConfigBottomMargin = Math.max(ConfigBottomMargin, MIN_BOTTOM_MARGIN_ANDROID);
            }
        }

        // Set last, so if any call above throws, the flag stays false and the next getter retries
        // detection.
        IsNotchScreenChecked = true;
        Log.i("cocos2d-x java", "NotchScreen:" + ConfigIsNotchScreen + " ConfigTopMargin:" + ConfigTopMargin + " ConfigBottomMargin:" + ConfigBottomMargin + " TopNotchX:" + TopNotch.x + " TopNotchY:" + TopNotch.y);
    }

    public static int getTopNotchLeft(int ResolutionWidth) {
        if (!IsNotchScreenChecked) {
            checkNotchScreen();
        }

        // Left edge of the top cutout in pixels. It is 0 before API 28 or when no rectangle
        // matched.
        return TopNotch.x;
    }

    public static int getTopNotchRight(int ResolutionWidth) {
        if (!IsNotchScreenChecked) {
            checkNotchScreen();
        }

        // Right edge of the top cutout in pixels, with the same zero cases as getTopNotchLeft.
        return TopNotch.y;
    }

    private static final String Key_AdapterAllScreen = "AdapterAllScreen";

    public static boolean isAdapterAllScreen() {
        // Screens with a ratio of 1.78 or less never adapt, whatever the saved preference says.
        // Otherwise the stored preference wins, and the device list supplies the default.
        if (!isAllScreen()) {
            return false;
        }

        boolean defaultValue = getConfigAllScreenAdapter();
        return Cocos2dxHelper.getBoolForKey(Key_AdapterAllScreen, defaultValue);
    }

    public static void setAdapterAllScreen(boolean AdapterAllScreen) {
        // Only saves the preference; the window flags and cutout mode set by doAdaptor are not
        // reapplied here.
        Cocos2dxHelper.setBoolForKey(Key_AdapterAllScreen, AdapterAllScreen);
    }

    private static boolean IsInitConfigList = false;
    private static final String AllScreenConfigList = "AllScreenList_android.json";
    /**
     * Filled lazily by InitAdapterConfigList; IsInitConfigList guards it.
     */
    private static boolean ConfigAllScreenAdapter;

    public static boolean getConfigAllScreenAdapter() {

        if (!IsInitConfigList) {
            InitAdapterConfigList();
        }

        return ConfigAllScreenAdapter;
    }

    private static void InitAdapterConfigList() {
        // The default is on for API 28+ and off before it; a matching device-list entry overrides
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ConfigAllScreenAdapter = true;
        } else {
            ConfigAllScreenAdapter = false;
        }

        InputStream is = null;
        try {
            is = _activity.getAssets().open(AllScreenConfigList);
            String str = convertStreamToString(is);
            if (str != null && !str.isEmpty()) {
                String deviceName = getDeviceFullName().toLowerCase();

                JSONObject jsonObj = new JSONObject(str);
                JSONArray jsonArray = jsonObj.getJSONArray("DeviceList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject device = jsonArray.getJSONObject(i);
                    String name = device.getString("Name").toLowerCase();
                    if (deviceName.contains(name)) {
                        ConfigAllScreenAdapter = device.getBoolean("Adapter");
                        Log.i(LOG_TAG, "Found Match Device:" + getDeviceFullName() + " Adapter:" + ConfigAllScreenAdapter);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A missing asset, malformed JSON or an entry lacking a key leaves the default or an
            // earlier match in place.
            Log.e(LOG_TAG, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // Set even after a failure, so the asset is read at most once per process.
        IsInitConfigList = true;
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Line breaks are dropped when joining. That is harmless for JSON but would merge
            // tokens split across lines.
            sb.append(line);
        }
        // Closing the reader also closes the passed stream.
        reader.close();
        return sb.toString();
    }

    public static boolean adapterAllScreen() {

        if (!isAdapterAllScreen()) {
            return false;
        }

        // With adaptation on, this returns true even below KitKat, where no UI flags are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                int SYSTEM_UI_FLAG_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                int SYSTEM_UI_FLAG_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");

                // Combines fullscreen, layout-fullscreen and layout-stable so content draws under
                // the status bar while insets stay stable. The constants are read by reflection at
                // run time.
                int flags = SYSTEM_UI_FLAG_FULLSCREEN;
                flags |= SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                int SYSTEM_UI_FLAG_LAYOUT_STABLE = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                flags |= SYSTEM_UI_FLAG_LAYOUT_STABLE;

                Object[] flagArgs = {
                        flags
                };
                Cocos2dxReflectionHelper.invokeInstanceMethod(_activity.getWindow().getDecorView(),
                        "setSystemUiVisibility",
                        new Class[]{Integer.TYPE},
                        flagArgs);
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "adapterAllScreen", e);
                return false;
            }
        }

        return true;
    }

    public static void doAdaptor() {
        // When adapting on API 28+, SHORT_EDGES lets content extend into the cutout. Otherwise
        // NEVER keeps content out of it. Below API 28 only the UI flags from adapterAllScreen
        // apply.
        if (adapterAllScreen()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 开启刘海模式
                WindowManager.LayoutParams lp = _activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                _activity.getWindow().setAttributes(lp);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = _activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                _activity.getWindow().setAttributes(lp);
            }
        }
    }
}
