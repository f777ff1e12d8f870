/*
 * Hosts the game as a Cocos2d-x activity and is the Java side that native code calls for device
 * data, dialogs, permissions, settings screens, files, preferences and vibration. The static
 * initializer loads the plugin and game native libraries. onCreate then sets up the native side,
 * adds the hidden text field and root layout, runs a memory check and creates the phone-state
 * manager. InitSDK later posts the remaining SDK setup to the main thread and reports back through
 * nativeInitSDKCallback. onStart and onRequestPermissionsResult always forward to
 * GCloudAppLifecycle; the other forwarded callbacks do so only after IsSDKInit is set. An instance
 * that is not the task root finishes at once and is flagged so that its onDestroy leaves the
 * process alive.
 */
package com.tencent.peng;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zendatix.NPLoginInterface;
import com.zendatix.NPSystemInfo;
import com.tencent.game.helper.ADSDK.ADSdk;
import com.tencent.game.helper.LoadingView;
import com.tencent.game.helper.NativeSafeLoader;
import com.tencent.game.helper.NotchHelper;
import com.tencent.game.helper.ShortcutUtil;
import com.tencent.game.helper.WeiBoSDK.WeiBoSdk;
import com.tencent.game.helper.m3eCameraHelper;
import com.tencent.game.helper.m3eFileHelper;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.peng.scheme.SchemeHandler;
import com.tencent.peng.util.EventCalendarTool;
import com.tencent.peng.util.NotificationSetUtil;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.cocos2dx.ext.Device;
import org.cocos2dx.ext.Jni;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class RedGame extends Cocos2dxActivity {
    /**
     * Set only in onCreate, and only by the instance that is the task root. getInstance returns
     * null before that and never returns a duplicate instance.
     */
    private static RedGame instance;

    public void setInitEndFlag() {
    }

    public static RedGame getInstance() {
        return instance;
    }

    public static String S_LOGTAG = "";
    public static final String MIDAS_OFFER_ID = "";

    // 加载 GCloud 插件及游戏本体的原生库
    static {
        // Runs once when the class loads, before any instance exists, so the native methods
        // declared below are bound before onCreate calls nativeInit. The logger only forwards
        // NativeSafeLoader messages to logcat.
        NativeSafeLoader.SafeLoaderLogger logger = new NativeSafeLoader.SafeLoaderLogger() {
            @Override
            public void log(String msg) {
                Log.d("", "safe loader log:" + msg);
            }
        };
        // Each plugin goes through loadPluginByReflection, so a plugin still gets loaded by
        // System.loadLibrary if the PluginUtils route fails. The CrashSight and game libraries are
        // loaded after all of them, in the order shown.
        loadPluginByReflection("PluginCrosCurl");
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("");
        loadPluginByReflection("CrashSightPlugin");
        loadPluginByReflection("");
        loadPluginByReflection("tersafe");
        loadPluginByReflection("");
        System.loadLibrary("CrashSight");
        // Uses the application context from RedApplicationContext, because at class-load time no
        // activity exists to pass.
        NativeSafeLoader.safeLoadLibrary(RedApplicationContext.sharedInstance(), "red", logger);
    }

    private boolean mAccelerometerEnabled = false;
    protected RelativeLayout mRootLayout;

    public Handler mHandler;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Display mDisplay;
    private float mSensorX;
    private float mSensorY;
    private float mSensorZ;
    /**
     * Set to true by InitSDK and never reset. It gates forwarding to GCloudAppLifecycle in
     * onRestart, onResume, onPause, onStop, onDestroy, onNewIntent and onActivityResult.
     */
    public boolean IsSDKInit = false;
    private ADSdk mADSdk = new ADSdk();
    private WeiBoSdk mWeiBoSdk = new WeiBoSdk();

    public void setAccelerometerEnable(boolean value) {
        return;
    }

    public static String getVersionName() {
        String versionInfo = Cocos2dxHelper.getVersion();
        Log.d("", "version full name:" + versionInfo);
        return versionInfo;
    }

    public static int getProcessId() {
        return android.os.Process.myPid();
    }

    /**
     * Takes every character after the first "Build" and parses it. For example "1.2.3 Build42":
     * indexOf gives 6, plus 5 gives 11, and substring "42" returns 42. A non-numeric tail makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int getBuildNum() {
        String versionInfo = getVersionName();
        int startIndex = versionInfo.indexOf("Build") + 5;
        return Integer.parseInt(versionInfo.substring(startIndex));
    }

    /**
     * Kept from onCreate so that InitSDK, which runs later, can hand the same bundle to
     * GCloudAppLifecycle.onCreate.
     */
    private Bundle savedInstanceState = null;
    /**
     * True only for an instance that finished itself in onCreate because it was not the task root.
     * onDestroy reads it to decide whether to kill the process.
     */
    private boolean mIsActivityDuplicate = false;
    /**
     * The last intent passed to SchemeHandler. onResume compares by reference, so each intent
     * object is handled once even when the activity resumes many times.
     */
    private Intent mOldIntent = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Unlike the other lifecycle hooks, this call is not gated on IsSDKInit. The null check
        // covers an instance whose onCreate returned before it created the manager.
        GCloudAppLifecycle.Instance.onStart();
        if (mPhoneStateMgr != null) {
            mPhoneStateMgr.start();
        }
        nativeStart();
        Log.d("", "RedGame onStart~~~");

        Log.i("", "~~~~inner dir:" + m3eFileHelper.getInstance().getUserDirectoryInternal());
        // HttpHelper and EventCalendarTool are initialized again with this activity on every
        // start, not only the first.
        HttpHelper.init(this);
        EventCalendarTool.init(this);
    }

    @Override
    protected void onRestart() {
        Log.d("", "RedGame onRestart~~~");
        super.onRestart();
        if (IsSDKInit) {
            GCloudAppLifecycle.Instance.onRestart();
        }
    }

    @Override
    protected void onResume() {
        Log.d("", "RedGame onResume~~~");
        super.onResume();
        if (IsSDKInit) {
            GCloudAppLifecycle.Instance.onResume();
        }

        Intent intent = getIntent();
        // onNewIntent replaces the activity's intent, so a new object appears here and its scheme
        // is handled once. A resume with the same intent skips SchemeHandler.
        if (intent != mOldIntent) {
            SchemeHandler.handleScheme(intent);
            mOldIntent = intent;
        }
        // onPause sets FLAG_NOT_TOUCHABLE and this line clears it, so the window ignores touches
        // between pause and resume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onPause() {
        Log.d("", "RedGame onPause~~~");
        super.onPause();
        if (IsSDKInit) {
            GCloudAppLifecycle.Instance.onPause();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onStop() {
        Log.d("", "RedGame onStop~~~");
        super.onStop();
        if (IsSDKInit) {
            GCloudAppLifecycle.Instance.onStop();
        }
        // Phone-call monitoring runs only between onStart and onStop; onStart starts it again.
        if (mPhoneStateMgr != null) {
            mPhoneStateMgr.stop();
        }
        nativeStop();
    }

    @Override
    protected void onDestroy() {

        Log.i("", "RedGame onDestroy~~~" + this + "," + mIsActivityDuplicate);
        super.onDestroy();
        if (IsSDKInit) {
            GCloudAppLifecycle.Instance.onDestroy();
        }
        // nativeDone runs before the duplicate check, so it is called for duplicate instances as
        // well.
        nativeDone();

        // Only the primary instance ends the whole process. A duplicate that finished itself must
        // skip this, or destroying it would also end the running game.
        if (!mIsActivityDuplicate) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    public native void nativeSetContenxt(Context context);

    public native void nativeStart();

    public native void nativeStop();

    public native void nativeDone();

    public native void nativeInit();

    private native void OnChangeToMainThread(long currentPtr);

    private native void SendPushInfo(String str);

    public native void nativeLog(String logstr);

    public native void RedGameHelperInit();

    public static native void nativeOnKeyDown(int keyCode);

    public static native void nativeInitSDKCallback();

    public static native void nativeEvent(int event);

    public static native void nativeHandleScheme(String scheme);

    private PhoneStateManager.AudioStateListener mAudioStateListener;
    private PhoneStateManager mPhoneStateMgr = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!isTaskRoot()) { // 判断该Activity是不是任务空间的源Activity
            // “非”也就是说第二次启动重复打开Activit
            super.onCreate(savedInstanceState);
            // super.onCreate is still called first, because Android requires it even for an
            // activity that finishes at once. The intent goes to GCloudAppLifecycle.onNewIntent
            // without the IsSDKInit check, and instance keeps pointing at the original activity.
            Log.i("", "RedGame finish duplicate~~~" + this);
            GCloudAppLifecycle.Instance.onNewIntent(getIntent());
            mIsActivityDuplicate = true;
            finish();
            return;
        }

        // Native setup comes before super.onCreate: the file helper context and system info first,
        // then nativeInit, nativeSetContenxt and the helper init. setContext is called again with
        // the same activity after super.onCreate.
        m3eFileHelper.getInstance().setContext(this);
        NPSystemInfo.Init(this);

        nativeLog("ApkPath:" + getApkSourceDir());

        nativeInit();
        nativeSetContenxt(this);
        this.RedGameHelperInit();
        // mFrameLayout and getGLSurfaceView, used below, come from Cocos2dxActivity and are only
        // used after this call.
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        m3eFileHelper.getInstance().setContext(this);
        instance = this;
        Jni.init(this);
        m3eCameraHelper.getInstance().init(this);

        // The EditText is hidden, registered as the GL surface view's text field and inserted at
        // index 0 of mFrameLayout, so it sits beneath the later children.
        EditText edittext = new EditText(this);
        RelativeLayout.LayoutParams edittext_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        edittext_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        edittext.setLayoutParams(edittext_layoutParams);
        edittext.setCursorVisible(false);
        getGLSurfaceView().setTextField(edittext);
        edittext.setVisibility(View.GONE);
        edittext.setEnabled(true);
        mFrameLayout.addView(edittext, 0);
        // mRootLayout is added last, above the other children, and LoadingView is given it as its
        // container.
        mRootLayout = new RelativeLayout(this);
        mFrameLayout.addView(mRootLayout);
        LoadingView.Init(this, mRootLayout);

        ShortcutUtil.add(this);
        NPLoginInterface.Init(this);

        // The value is divided by 1024 twice with integer division before it is compared with the
        // low_memory_warn resource. For example 3221225472 becomes 3072; with a threshold of 4096
        // the dialog is shown.
        long AvailableMemory = NPSystemInfo.getInstance().getAvailableMemory();
        if (AvailableMemory / 1024 / 1024 < this.getResources().getInteger(R.integer.low_memory_warn)) {
            showLowMemoryDialog();
            // Stays false until the user accepts the low-memory dialog; passMemoryCheck reports
            // this flag to callers.
            hasPassMemoryCheck = false;
        } else {
            hasPassMemoryCheck = true;
        }

        adapterAndroidPCutout();

        // A phone-call interruption sends native event 4 and the end of the call sends event 3.
        mAudioStateListener = new PhoneStateManager.AudioStateListener() {

            @Override
            public void onInterruptedByPhoneCall() {
                Log.d("", "onInterruptedByPhoneCall");
                RedGame.nativeEvent(4);

            }

            @Override
            public void onResumedByPhoneCall() {
                Log.d("", "onResumedByPhoneCall");
                RedGame.nativeEvent(3);
            }
        };

        // Built with the application context; onStart and onStop drive its start and stop.
        mPhoneStateMgr = new PhoneStateManager(this.getApplicationContext(), mAudioStateListener);
    }

    public void InitSDK() {
        // The flag is set before the post, so a second call returns at once even if the first
        // posted work has not run yet.
        if (IsSDKInit) {
            return;
        }
        IsSDKInit = true;
        Bundle finalSavedInstanceState = savedInstanceState;
        Activity thisActivity = this;

        Handler handler = new Handler(Looper.getMainLooper());
        // The work always runs on the main looper, whatever the calling thread. When InitSDK is
        // called from the main thread, it runs after the current message finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cocos2dxActivity's onDelayInit runs first, then the permission flag is set and
                // the ad and Weibo helpers are initialized with this activity.
                RedGame.super.onDelayInit();

                Tencent.setIsPermissionGranted(true);
                mADSdk.Init(thisActivity);
                mWeiBoSdk.Init(thisActivity);

                // Both observers are added by class name before GCloudAppLifecycle.onCreate
                // receives the bundle saved in onCreate. Native code is told through
                // nativeInitSDKCallback only after that onCreate returns.
                GCloudAppLifecycle.Instance.addObserverByName("com.itop.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");
                GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");// 数据上报
                GCloudSDKRequestDynamicPermissions();
                GCloudAppLifecycle.Instance.onCreate(thisActivity, finalSavedInstanceState);

                Log.d("", "GCloudAppLifecycle.Instance.onCreate end");

                nativeInitSDKCallback();
            }
        });

    }

    public boolean GetInitSDKState() {
        return IsSDKInit;
    }


    /**
     * Builds a one-line JSON object with four string fields from NPSystemInfo, inserting each
     * value as it is through String.format; an empty model is replaced by red_unknown.
     */
    public String GetSensitiveInfo() {
        String Model = GetSystemModel();
        if ("".equals(Model)) {
            Model = "red_unknown";
        }
        String AndroidId = NPSystemInfo.getInstance().getAndroidID();
        String MacAddress = NPSystemInfo.getInstance().getMacAddress();
        String IMEI = NPSystemInfo.getInstance().getIMEI();
        String retStr = String.format("{\"AndroidID\":\"%s\", \"WiFiMacAddress\":\"%s\", \"Model\":\"%s\", \"Imei\":\"%s\"}",
                AndroidId,
                MacAddress,
                Model,
                IMEI
        );
        retStr.concat(NPSystemInfo.getInstance().getAndroidID());
        return retStr;
    }

    /**
     * 是否开启了通知
     */
    public boolean IsOpenNotification() {

        // Below KITKAT it reports true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return NotificationSetUtil.isNotificationEnabled(getApplicationContext());
        }
        return true;
    }

    /**
     * 打开推送通知设置
     */
    public void OpenNotificationSetting() {
        Context context = this.getApplicationContext();

        // Below KITKAT nothing is opened. The toast appears only when NotificationSetUtil calls
        // onNext.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            NotificationSetUtil.OpenNotificationSetting(context, new NotificationSetUtil.OnNextListener() {
                @Override
                public void onNext() {
                    Toast.makeText(getApplicationContext(), "已开启通知权限", Toast.LENGTH_SHORT).show();

                }

            });
        }
    }

    /**
     * 跳转到应用详情设置
     */
    public void OpenPermissionSetting() {
        Context context = this.getApplicationContext();

        // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The intent is
        // started only if resolveActivity finds a handler, so on a device without that screen
        // nothing happens.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);

        if (intent.resolveActivity(context.getPackageManager()) != null) { // 有应用能接收此intent
            context.startActivity(intent);
        }
    }

    /**
     * 适配 Android P 刘海屏
     */
    public void adapterAndroidPCutout() {
        // From P on, SHORT_EDGES lets the window draw into the cutout area along the short edges;
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 解决android p 弹窗问题
     */
    private void closeAndroidPDialog() {
        // From P on, the second block uses reflection on the current ActivityThread to set its
        // mHiddenApiWarningShown field to true. Each block logs and ignores its own exception, so
        // a failure in the first does not stop the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class<?> cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleXiaoaiStartAppNotify() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String data = uri.toString();
                if (data.trim().startsWith("")) {
                    Toast.makeText(this.getApplicationContext(), R.string.xiaoai_start_app_tip, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the next onResume sees an object
        // different from mOldIntent and passes it to SchemeHandler.
        this.setIntent(intent);
        Log.d("", "onNewIntent ");
        if (IsSDKInit) {
            GCloudAppLifecycle.Instance.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("", "onActivityResult called");
        // Both the GCloud lifecycle and the Weibo helper receive activity results only after
        // InitSDK has run.
        if (IsSDKInit) {
            GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
            mWeiBoSdk.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("", "RedGame onConfigurationChanged~~~");
        Device.invalidNotchScreen();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to native code first. Returning true for BACK consumes it, so the system
        // never finishes the activity on back; other keys return false and the system still
        // handles them.
        RedGame.nativeOnKeyDown(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    public void jumpToSetting() {

        Intent intent = new Intent();
        // Tries the location settings screen first and falls back to the general settings screen
        // if no activity handles it; a failure of the fallback is ignored.
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e2) {

            }
        }
    }

    public void openWebView(String url) {
        Uri uri = Uri.parse(url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            uri = Uri.parse("http://" + url);
        }

        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (Exception e) {
        }
    }

    public boolean IsDevelopVer() {
        boolean IsDevelopmentBuild = false;
        try {
            Context context = getApplicationContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean returns false when the DevelopVer key is missing, and a
            // NameNotFoundException also leaves the result false.
            IsDevelopmentBuild = info.metaData.getBoolean("DevelopVer");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return IsDevelopmentBuild;
    }

    public void MessageBox(final String msg) {
        final RedGame context = this;
        // Posted to the UI thread, so it may be called from the game thread. Dialogs must be built
        // on the UI thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("WeGame").setMessage(msg).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    public void ShowToast(final String msg, final int durationStyle) {
        // Styles up to 3 map to LENGTH_SHORT and anything larger to LENGTH_LONG; for example 3 is
        // short and 4 is long.
        int duration = durationStyle <= 3 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, duration).show();
            }
        });
    }

    /**
     * Written by onCreate and by the yes button of showLowMemoryDialog, and read through
     * passMemoryCheck.
     */
    private boolean hasPassMemoryCheck;

    public void showLowMemoryDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose. Yes sets hasPassMemoryCheck. No finishes the
        // activity, which then reaches onDestroy and kills the process unless it is a duplicate.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hasPassMemoryCheck = true;
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.no_memory);
        builder.show();
    }

    public boolean passMemoryCheck() {
        return hasPassMemoryCheck;
    }

    public void ChangeToMainThread(final long currentPtr) {
        Log.d("", "RedGame ChangeToMainThread ptr: " + currentPtr);

        // Java never reads the pointer. It only carries it across threads and hands it back to
        // native OnChangeToMainThread on the UI thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                OnChangeToMainThread(currentPtr);
            }
        });

    }

    //判断设备是否安装SD卡
    public boolean isSDCardAvailable() {
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;

        String storageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(storageState)) { //SD卡可以读取和写入的状态
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) { //SD卡已经被挂载，但是是以只读的方式打开，不允许写入
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = true;
        } else { //其他情况
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Only MEDIA_MOUNTED yields true. A read-only mount counts as unavailable because the
        // result also needs writability.
        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }

    public String GetBrand() {
        String brand = NPSystemInfo.getInstance().getBrand();
        // A null brand becomes an empty string, so callers never receive null; GetSystemModel
        // below does the same for the model.
        if (brand == null) {
            brand = "";
        }
        return brand;
    }

    public String GetSystemModel() {
        String model = NPSystemInfo.getInstance().getTermHardVer();
        if (model == null) {
            model = "";
        }
        return model;
    }

    public int getAPILevel() {
        // -1 is returned only if reading SDK_INT throws.
        int ApiLevel = -1;
        try {
            ApiLevel = android.os.Build.VERSION.SDK_INT;
        } catch (Throwable t) { // 某些特殊ROM会出异常
            Log.e(S_LOGTAG, t.toString());
        }
        return ApiLevel;
    }

    public String getDeviceSpecShort() {

        // The parts are joined with no separators. For example model "ABC", release "11" and SDK
        // 30 give "ABC1130". If an exception is thrown, the parts appended so far are kept.
        String model = "";
        try {
            model += GetSystemModel();
            model += Build.VERSION.RELEASE;
            model += Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            Log.e(S_LOGTAG, e.toString());
        }
        return model;
    }



    public String getApkSourceDir() {
        return getApplicationInfo().sourceDir;
    }

    /**
     * Runs cat in a child process on the cpu0 cpuinfo_max_freq file and reads its output in
     * 24-byte chunks. It then trims the text and parses it as an int. Either an IOException or a
     * failed parse returns 800000 instead.
     */
    public static int getMaxCpuFreq() {
        String result = "";
        InputStream input;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process process = processBuilder.start();
            input = process.getInputStream();
            byte[] re = new byte[24];
            while (input.read(re) != -1) {
                result = result + new String(re);
            }
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return 800000;
        }
        result = result.trim();
        int freq;
        try {
            freq = Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            return 800000;
        }

        return freq;
    }

    public static long getTotalMemoryKB() {
        // Starts from 256 << 10 = 262144 and keeps that value if any exception occurs while
        // reading or parsing.
        long mTotal = 256 << 10;
        String path = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader reader = new BufferedReader(fr, 8192);
            String firstLine = reader.readLine();
            // The first line of /proc/meminfo looks like "MemTotal:   3891024 kB". Splitting on
            // whitespace gives fields[1] = "3891024", which is returned.
            String[] fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            mTotal = Integer.parseInt(fields[1]);
            reader.close();

        } catch (Exception e) {
        }
        return mTotal;
    }

    public int getDisplayWidth() {
        return this.getWindowManager().getDefaultDisplay().getWidth();
    }

    public int getDisplayHeight() {
        return this.getWindowManager().getDefaultDisplay().getHeight();
    }

    public void eglPresent() {
        this.getGLSurfaceView().eglSwap();
    }

    /**
     * Decodes the bytes with the platform default charset and removes every surrogate pair, which
     * covers characters outside the Basic Multilingual Plane such as most emoji. For example "a😀b"
     * becomes "ab". A null array returns null.
     */
    public static String filterEmoji(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        String source = new String(bytes);
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < source.length(); i++) {
            // The i < length - 1 test keeps charAt(i + 1) in range. For a pair, the extra i++ plus
            // the loop increment skips both halves, while a lone surrogate is kept.
            if (i < source.length() - 1 && Character.isSurrogatePair(source.charAt(i), source.charAt(i + 1))) {
                i++;
            } else {
                buf.append(source.charAt(i));
            }
        }

        return buf.toString();
    }

    /**
     * Returns an empty list when dir is not a directory or holds no entries; only names are
     * collected, not paths.
     */
    public static List<String> listFilesInDir(String dir) {

        List<String> list = new ArrayList<String>();
        File path = new File(dir);
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    list.add(f.getName());
                }
            }
        }
        return list;

    }

    private boolean checkCloseHardwareAcceleration() {
        // The preference holds a comma-separated list of brands, matched against Build.BRAND
        // ignoring case. For example "acme,foo" with brand "ACME" returns true; a missing key
        // returns false.
        String devices = getSharedPref("close_hardward_acceleration");
        Log.d("", "Build.BRAND:" + Build.BRAND + ",devices:" + devices);
        if (devices.equals("")) {
            return false;
        }
        String[] split = devices.split(",");
        String brand = Build.BRAND;
        for (String b : split) {
            if (b.equalsIgnoreCase(brand)) {
                Log.d("", "real close hardward acceleration");
                return true;
            }
        }
        return false;
    }

    public String getSharedPref(String key) {
        // Reads the same private "user_info" file that saveSharedPref writes; a missing key
        // returns an empty string.
        SharedPreferences sp = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public void saveSharedPref(String key, String value) {
        Log.d("", "saveSharedPref:" + key + "," + value);
        // An empty or null key is logged and dropped, and a null value is stored as an empty
        // string.
        if (key == null || key.equals("")) {
            Log.e("", "saveSharedPref, key is empty");
            return;
        }
        if (value == null) {
            value = "";
        }
        SharedPreferences sp = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // apply writes to disk in the background. A getSharedPref right after still sees the new
        // value, because the in-memory copy is updated at once.
        sp.edit().putString(key, value).apply();
    }

    public void sendScheme(String scheme) {
        SchemeHandler.sendScheme(this, scheme);
    }

    public void callUpApp(String schemeUrl) {
        boolean result = SchemeHandler.callUpApp(this, schemeUrl);
        Log.d("", "call up app:" + result);
    }

    public boolean isPackageInstalled(String packageName) {
        // An empty name returns false. A null name throws NullPointerException on equals, and any
        // lookup exception means not installed.
        if (packageName.equals("")) {
            return false;
        }
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }

        return info != null;
    }


    private ArrayList<Integer> getAllPid(Context cxt) {
        // Keeps only processes that run under this app's uid, so other apps' processes are never
        // collected.
        int myuid = android.os.Process.myUid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();

        ArrayList<Integer> pidList = new ArrayList<Integer>();
        for (ActivityManager.RunningAppProcessInfo ai : appList) {
            if (ai != null && ai.uid == myuid) {
                pidList.add(ai.pid);
            }
        }

        return pidList;

    }

    public void killAllProcess() {
        ArrayList<Integer> pidList = getAllPid(this);
        // Kills the other processes of this uid first and its own process last, because the loop
        // would not finish after the calling process is killed.
        for (int i = 0; i < pidList.size(); ++i) {
            if (pidList.get(i) != android.os.Process.myPid()) {
                android.os.Process.killProcess(pidList.get(i));
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public boolean hasNotch() {
        return NotchHelper.has3rdNotch(this);

    }

    /**
     * Returns true when nothing needs asking: below M, or when every permission is already
     * granted. Otherwise it requests only the missing ones with code 10086 and returns false at
     * once; the answer comes later in onRequestPermissionsResult.
     */
    public boolean requestMultiPermission(String[] permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> needcheck = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                needcheck.add(permission[i]);
            }
        }

        if (needcheck.size() >= 1) {
            String[] permissions = new String[needcheck.size()];
            needcheck.toArray(permissions);
            requestPermissions(permissions, 10086);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both forwards happen before the empty check, so they also see results whose permission
        // array is empty.
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EventCalendarTool.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null || permissions.length == 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allGranted = true;
            // 电话状态或日历权限被永久拒绝时不引导去设置
            boolean skipAskToSettings = false;
            // A permission counts as refused only when it is denied and
            // shouldShowRequestPermissionRationale is false. For example, a refused camera
            // permission leads to AskToSettings. A refused READ_PHONE_STATE or calendar permission
            // sets skipAskToSettings, and then no dialog appears even if others were also refused.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(permissions[i]) == false) {
                        if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)
                                || permissions[i].equals(Manifest.permission.READ_CALENDAR)
                                || permissions[i].equals(Manifest.permission.WRITE_CALENDAR)) {
                            skipAskToSettings = true;
                        }
                        allGranted = false;
                    }
                }
            }

            if (!allGranted) {
                if (skipAskToSettings) {
                    return;
                }
                AskToSettings();
            }
        }
    }


    private void AskPermissions() {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE
        };

        // The boolean result is ignored; any outcome arrives through onRequestPermissionsResult.
        requestMultiPermission(permissions);
    }

    public boolean AskPhoneStatePermission() {
        // From Q on, it returns true without requesting anything.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return true;
        }

        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE
        };
        return requestMultiPermission(permissions);
    }

    public boolean AskExternalPermissions() {
        String[] permissions = {
        };

        return requestMultiPermission(permissions);
    }

    /**
     * Stops at the first permission reported as PERMISSION_DENIED; an empty array yields true.
     */
    public boolean IsGetPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean IsHasPermissions = true;
        for (int i = 0; i < permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED) {
                IsHasPermissions = false;
                break;
            }
        }
        return IsHasPermissions;
    }

    private boolean IsGetNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(this.getApplicationContext());
        return manager.areNotificationsEnabled();
    }

    public boolean IsGetPermission(String PermissionGroup) {
        // Unknown group names return false. A null argument throws NullPointerException, because a
        // switch on a String dereferences it.
        switch (PermissionGroup) {
            case "Store":
                return IsGetPermissions(new String[]{
                });

            case "Calendar":
                return IsGetPermissions(new String[]{
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                });

            case "Notice":
                return IsGetNotificationPermission();
            case "State":
                return IsGetPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE
                });
        }

        return false;
    }

    public String GetUserDeviceName() {
        // With phone-state permission the result looks like "(brand-30-REL-123)", built from
        // brand, SDK level, codename and incremental build; without it the result is "unknown".
        if (IsGetPermission("State")) {
            return "(" + Build.BRAND + "-" + Build.VERSION.SDK_INT + "-" + Build.VERSION.CODENAME + "-" + Build.VERSION.INCREMENTAL + ")";
        }
        return "unknown";
    }

    private void AskToSettings() {
        // The dialog is not cancelable. Its positive button opens this app's details settings page
        // in a new task, then cancels the dialog.
        new AlertDialog.Builder(this)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.parse("package:" + RedGame.this.getPackageName()));
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RedGame.this.startActivity(localIntent);
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .setTitle("")
                .setMessage("游戏正常运行需要使用存储等权限，请在设置中打开存储等权限后继续游戏")
                .show();
    }

    /**
     * Returns null when any argument is empty or when encryption throws. Otherwise it returns the
     * output Base64-encoded without line wraps.
     */
    static public String encryptUserData(String text, String key, String iv) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            return null;
        }
        byte[] encrypted = null;
        try {
            Cipher cipher;
            // DESKeySpec uses the first 8 bytes of the key in the default charset and throws for
            // fewer than 8. CBC needs an 8-byte IV. Either failure is caught below and yields
            // null.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            encrypted = cipher.doFinal(text.getBytes());

        } catch (Throwable e) {
            e.printStackTrace();
        }
        String textStr = null;
        if (encrypted != null) {
            // A version byte of 1 is placed before the ciphertext. For example a 5-byte text pads
            // to 8 cipher bytes, which gives 9 bytes and then 12 Base64 characters.
            byte[] combinedData = new byte[encrypted.length + 1];
            combinedData[0] = (byte) 1;
            System.arraycopy(encrypted, 0, combinedData, 1, encrypted.length);
            textStr = Base64.encodeToString(combinedData, Base64.NO_WRAP);
        }
        return textStr;
    }

    /**
     * Calls the static PluginUtils.loadLibrary through reflection; the receiver passed to invoke
     * is ignored for a static method. If the class or method is missing, or the call throws,
     * System.loadLibrary is tried with the same name.
     */
    public static void loadPluginByReflection(String pluginName) {
        try {
            Class<?> pluginUtils = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            //利用反射调用com.tencent.gcloud.plugin.PluginUtils的 loadLibrary 函数，和直接调用该函数等效
            pluginUtils.getDeclaredMethod("loadLibrary", String.class).invoke(pluginUtils, pluginName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // fallback to use System.loadLibrary
                System.loadLibrary(pluginName);
            } catch (Exception actualEx) {
                actualEx.printStackTrace();
            }
        }
    }

    /**
     * Request code that GCloudSDKRequestDynamicPermissions passes to RequestPermission.
     * onRequestPermissionsResult treats every code the same way.
     */
    private final int PermissionRequestCode = 100;

    /**
     * Null entries are skipped, and only ungranted permissions are requested through
     * ActivityCompat. A null activity or list, or a fully granted list, requests nothing.
     */
    private void RequestPermission(Activity activity, List<String> permission, int requestCode) {
        if (activity == null || permission == null) {
            return;
        }

        List<String> ungrantedPermissions = new ArrayList<String>();
        for (int i = 0; i < permission.size(); i++) {
            if (permission.get(i) == null) {
                continue;
            }

            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission.get(i)) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permission.get(i));
            }
        }

        if (ungrantedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), requestCode);
        }
    }

    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permissionList = new ArrayList<String>();

        RequestPermission(this, permissionList, PermissionRequestCode);
    }

    /**
     * Returns true for any existing path, including a plain file.
     */
    public static boolean isDirExist(String dirPath) {
        File file = new File(dirPath);
        return file.exists();
    }

    /**
     * Builds a JSON-style array of entry names in the order listFiles returns them. For example
     * entries a.txt and b give ["a.txt","b"]. An empty directory, a missing path or a
     * non-directory gives "[]".
     */
    public static String getAllFilesFromDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return "[]";
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            buffer.append("\"" + name + "\"");
            if (i != files.length - 1) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Same logic as getAPILevel, but static, so it can be called without an activity instance.
     */
    public static int getAPILevelOnStatic() {
        int ApiLevel = -1;
        try {
            ApiLevel = android.os.Build.VERSION.SDK_INT;
        } catch (Throwable t) { // 某些特殊ROM会出异常
            Log.e(S_LOGTAG, t.toString());
        }
        return ApiLevel;
    }

    /**
     * Reads the system property through reflection on the hidden SystemProperties.get. Any
     * reflection failure is logged and returns an empty string; getIpAddressByCloud below does the
     * same for its own property.
     */
    public static String getIpLocationByCloud() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            method.setAccessible(true);
            return (String) method.invoke(null, "javaprop.gamematrix.user_loc");
        } catch (Exception e) {
            Log.d("", "getIpLocationByCloud Exception");
            e.printStackTrace();
        }
        return "";

    }

    public static String getIpAddressByCloud() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            method.setAccessible(true);
            return (String) method.invoke(null, "javaprop.gamematrix.user_ip");
        } catch (Exception e) {
            Log.d("", "getIpAddressByCloud Exception");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * From O on, it uses a one-shot VibrationEffect at default amplitude; older versions fall back
     * to the millisecond overload.
     */
    public void vibrate(int milliseconds) {  // 震动功能，单位为毫秒
        Vibrator vib = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vib.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vib.vibrate(milliseconds);
        }
    }

    public void cancelVibrate() {     // 取消震动
        Vibrator vib = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vib.cancel();
    }

    public void specialVibrate() {   // 特殊震动，按照特殊的频率震动
        Vibrator vib = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // In the Vibrator pattern format the first value is the delay before starting, followed by
        // alternating on and off times. Here that means wait 50 ms, vibrate 50 ms, then pause 50
        // ms; -1 means the pattern does not repeat.
        long[] pattern = {50, 50, 50};
        vib.vibrate(pattern, -1);
    }

    public static boolean isOPPOFold() {
        return NPSystemInfo.isOPPOFold();
    }
}
