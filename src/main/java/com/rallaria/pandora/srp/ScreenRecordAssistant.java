/*
 * Static entry points that drive one recorder for the game activity passed to initScreenRecord.
 * Init picks a recorder implementation, stores it in mScreenRecordMgr and registers lifecycle
 * callbacks that report the game activity's start, resume, pause and stop, and that pause, resume
 * or stop recording. Most other methods only check that init has run, then either pass the call to
 * the recorder or UI controller or write a value into UserSettings for the recorder to read.
 * Results come back through mSRListener, a wrapper built by setScreenRecordListener that updates
 * RecorderTypeMgr before passing each event on. Call initScreenRecord first, then set a listener,
 * because init clears any listener set before it.
 */
package com.rallaria.pandora.srp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.nsr.ScreenRecordMgr;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.record.ScreenRecordManager;
import com.rallaria.pandora.srp.sdk.VideoCutAudioInfo;
import com.rallaria.pandora.srp.ui.SrpUIController;
import com.rallaria.pandora.srp.util.GalleryUtils;
import com.rallaria.pandora.srp.util.PermissionUtil;
import com.rallaria.pandora.srp.util.RecordControllerActivity;
import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.Utility;
import com.rallaria.pandora.srp.util.log.LogUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 录屏SDK的接口封装
 */
public final class ScreenRecordAssistant {
    private static final String TAG = "PSR ScreenRecordAssistant";
    private static final String UNITY_MESSAGE_RECEIVER = "SRMessageReceiver";
    private static final String UNITY_MESSAGE_RECEIVER_METHOD = "onRecordResult";
    private static final String ANDROID_PERMISSION_PREFIX = "android.permission.";
    /**
     * Listener pointer value meaning no native callback; results are then sent to Unity as JSON
     * instead.
     */
    private static final long INVALID_FUNCTION_POINTER = -1L;
    /**
     * Which entry point started the current session: 1 from startRecorder, 2 from
     * showRecorderDialog. onActivityStopped uses it to choose stopRecorder or closeRecorderDialog,
     * and the initial 6 matches neither, so nothing is stopped before a session starts.
     */
    private static int mCurType = 6;
    /**
     * Set by initScreenRecord; most entry points return early while it is null.
     */
    private static Activity mMainActivity;
    /**
     * Filled lazily by getDeviceInfo the first time each is null.
     */
    private static String mBrand, mManufacture, mModelName;
    private static int mSDKInt;
    private static boolean mIsReadyStartRecorder = false;
    /**
     * True only after the last onActivityResult returned RESULT_OK; cleared whenever the game
     * activity pauses.
     */
    private static boolean mIsActivityResultReady = false;
    // for the unity activity layer feature.
    private static boolean mEnableActivityLayer = false;
    /**
     * Makes pauseRecord and resumeRecord run once per transition. It starts false, so the first
     * resume of the game activity calls resumeRecord.
     */
    private static boolean isResume = false;
    /**
     * System.nanoTime of the last frame isNeedToDropFrame accepted; 0 means no frame yet.
     */
    private static long mLastFrameTime = 0;
    /**
     * Kept in a static field so a later init can unregister these callbacks.
     */
    private static Application.ActivityLifecycleCallbacks sLifecycleCallbacks;
    /**
     * The wrapping listener from setScreenRecordListener. initScreenRecord resets it to null, so
     * any listener must be set again after init.
     */
    private static OnRecordListener mSRListener;

    /**
     * Recorder implementation chosen by initScreenRecord; null until then, and several methods
     * only check this field.
     */
    public static IRecorderProtocol mScreenRecordMgr;

    public static void initScreenRecord(Activity gameActivity) {
        if (gameActivity == null) {
            throw new NullPointerException("gameActivity must not be NULL");
        }
        mSRListener = null;
        ScreenRecordAssistant.mMainActivity = gameActivity;
        SRCommon.setGameActivity(gameActivity);
        LogUtil.d(TAG, "init screen record with v6.1.15_fdb66fb4");
        // Setting 100021, written by enableHighPerformance, picks ScreenRecordMgr, but only above
        // API 26. In every other case ScreenRecordManager is used, so that setting must be written
        // before init to have any effect.
        if (UserSettings.getBoolean(100021, false) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)) {
            mScreenRecordMgr = new ScreenRecordMgr(gameActivity);
        } else {
            mScreenRecordMgr = new ScreenRecordManager(gameActivity);
        }
        // An earlier init's callbacks are unregistered, so each event is handled once and the
        // earlier activity is not kept.
        if (sLifecycleCallbacks != null) {
            gameActivity.getApplication().unregisterActivityLifecycleCallbacks(sLifecycleCallbacks);
        }
        // Every callback reports through handleCallback, and only events from the game activity
        // have further effects.
        sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                //Start of lifecycle
                UnitySendMessageFilter.setCurSignal(UnitySendMessageFilter.SIG_DEQUEUE);
                // Any activity starting, not only the game, switches the message filter to
                // draining queued messages.
                handleCallback(activity, 1, "onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (handleCallback(activity, 2, "onActivityResumed")) {
                    // Pause and resume are forwarded only when interrupting a recording is
                    // supported. With that support a stop does nothing more, and without it the
                    // session is ended on stop instead.
                    if (DefaultSettings.getInstance().getSupportInterrupt() && !isResume) {
                        isResume = true;
                        mScreenRecordMgr.resumeRecord();
                        SrpUIController.getInstance().updateRecordDialogResume();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (handleCallback(activity, 3, "onActivityPaused")) {
                    // The grant result is tied to the current foreground session, so it is dropped
                    // when the game pauses.
                    mIsActivityResultReady = false;
                    if (DefaultSettings.getInstance().getSupportInterrupt() && isResume) {
                        isResume = false;
                        mScreenRecordMgr.pauseRecord();
                        SrpUIController.getInstance().updateRecordDialogPause();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //End of lifecycle: only the game's own stop queues messages, as another activity of
                // the app may stop after the game has started again.
                if (activity == gameActivity) {
                    UnitySendMessageFilter.setCurSignal(UnitySendMessageFilter.SIG_ENQUEUE);
                }
                if (handleCallback(activity, 4, "onActivityStopped")) {
                    if (DefaultSettings.getInstance().getSupportInterrupt()) {
                        return;
                    }
                    // mCurType decides how to end: 1 stops the recording, 2 closes the floating
                    // dialog, which also stops it.
                    if (mCurType == 1) {
                        stopRecorder();
                    } else if (mCurType == 2) {
                        closeRecorderDialog();
                    }
                }
            }

            // Reports lifecycle events to the listener as event 5, with a code in the error slot:
            // 1 started, 2 resumed, 3 paused, 4 stopped. It returns whether the activity is the
            // game, which the callers use to ignore every other activity.
            private boolean handleCallback(Activity activity, int eventID, String extras) {
                boolean isOurWindow = activity == gameActivity;
                if (isOurWindow) {
                    if (mSRListener != null) {
                        mSRListener.onRecordResult(5, eventID, extras);
                    }
                }
                return isOurWindow;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        gameActivity.getApplication().registerActivityLifecycleCallbacks(sLifecycleCallbacks);

        // The UI controller gets the same recorder instance, so dialog actions and these static
        // calls act on one recorder.
        SrpUIController.getInstance().SetRecordManager(mScreenRecordMgr);
    }

    /**
     * With -1 each result is sent to Unity's SRMessageReceiver.onRecordResult as JSON with
     * eventID, errorCode and extraInfo; any other value is handed back to native code together
     * with the result. This returns without effect if init has not run.
     */
    public static void setScreenRecordListener(final long listenerPtr) {
        setScreenRecordListener(new OnRecordListener() {
            @Override
            public void onRecordResult(int eventID, int errorCode, String extraInfo) {
                try {
                    if (listenerPtr == INVALID_FUNCTION_POINTER) {
                        final JSONObject jsonExtra = new JSONObject();
                        jsonExtra.put("eventID", eventID);
                        jsonExtra.put("errorCode", errorCode);
                        jsonExtra.put("extraInfo", extraInfo);
                        // The filter may hold the message back while the game is stopped; if it
                        // returns true, the message must not also be sent now.
                        if (UnitySendMessageFilter.dealMsgWithSignal(jsonExtra.toString())) {
                            return;
                        }
                        // Unity's player class is found by reflection, so there is no compile-time
                        // dependency on it; failures are only logged.
                        final Class unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
                        final Method method = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
                        method.invoke(null, UNITY_MESSAGE_RECEIVER, UNITY_MESSAGE_RECEIVER_METHOD, jsonExtra.toString());
                    } else {
                        nativeOnRecordResult(eventID, errorCode, extraInfo, listenerPtr);
                    }
                } catch (Exception err) {
                    LogUtil.e(TAG, err.getMessage());
                }
            }
        });
    }

    /**
     * Results go to the static PxNative.pxPostMessage, found by reflection; failures are only
     * logged.
     */
    public static void setScreenRecordListenerForPixUI() {
        setScreenRecordListener(new OnRecordListener() {
            @Override
            public void onRecordResult(int eventID, int errorCode, String msg) {
                try {
                    final Class clazz = Class.forName("com.pixui.PxNative");
                    clazz.getMethod("pxPostMessage", int.class, int.class, String.class).invoke(null, eventID, errorCode, msg);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        });

    }

    public static void setScreenRecordListener(final OnRecordListener listener) {
        // Without a recorder there is nothing to attach to, so the listener is dropped silently;
        // call this after initScreenRecord.
        if (mScreenRecordMgr == null) {
            return;
        }
        mSRListener = new OnRecordListener() {
            @Override
            public void onRecordResult(int eventID, int errorCode, String extraInfo) {
                try {
                    LogUtil.d(TAG, "eventID : " + eventID + ", errorCode : " + errorCode + ", extraInfo : " + extraInfo);
                    RecorderTypeMgr.updateRecordStatus(eventID, errorCode);
                    // For event 2 with code 1000, extraInfo is rewritten. For example,
                    // {"type":3,"dest":"/a.mp4"} becomes the VideoInfo JSON for /a.mp4 with type
                    // 3, plus "rts" set to the current time in milliseconds.
                    if (eventID == 2 && errorCode == 1000) {
                        JSONObject jsonInfo = new JSONObject(extraInfo);
                        int forceSaveType = jsonInfo.getInt("type");
                        String destPath = jsonInfo.getString("dest");
                        long timestamp = System.currentTimeMillis();
                        VideoInfo videoInfo = mScreenRecordMgr.createOneVideoInfo(new VideoCutAudioInfo(destPath));
                        videoInfo.type = forceSaveType;
                        JSONObject videoObject = videoInfo.toJsonObject();
                        videoObject.put("rts", timestamp);
                        extraInfo = videoObject.toString();
                    } else {
                        // Event 1 with any code but 1002 also lets the recorder stop its service
                        // if it needs to.
                        if (eventID == 1 && errorCode != 1002) {
                            mScreenRecordMgr.stopServiceIfNeed();
                        }
                    }
                } catch (Exception e) {
                    // On a parse or lookup error, the caller's listener still runs below with the
                    // original extraInfo.
                    LogUtil.e(TAG, e.getMessage());
                }

                listener.onRecordResult(eventID, errorCode, extraInfo);
            }
        };
        mScreenRecordMgr.setRecordListener(mSRListener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mScreenRecordMgr != null) {
            // Remembers whether the user granted the request before the recorder handles the
            // result.
            mIsActivityResultReady = (Activity.RESULT_OK == resultCode);
            mScreenRecordMgr.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 启用高性能录屏模式。
     * <br>请在初始化录屏接口之前调用本接口设置录屏模式</br>
     *
     * @param enabled true-启用；false-非启用
     */
    public static void enableHighPerformance(boolean enabled) {
        UserSettings.put(100021, enabled);
    }

    /**
     * 检查SDK权限
     *
     * @param permission 录屏SDK所需要的系统权限，例如WRITE_EXTERNAL_STORAGE，CAMERA。
     * @return 状态码，成功返回 0，失败返回 -17
     */
    public static int checkSDKPermission(String permission) {
        // -17 means not granted; it is also returned before init.
        int resultCode = -17;
        if (mMainActivity == null) {
            return resultCode;
        }
        // Below API 23 permissions are granted at install, so they are reported as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        // Callers pass only the suffix, for example CAMERA becomes android.permission.CAMERA.
        if (PermissionUtil.hasPermission(mMainActivity, ANDROID_PERMISSION_PREFIX + permission)) {
            resultCode = 0;
        }
        return resultCode;
    }

    /**
     * 动态申请SDK所依赖的权限
     * <p>
     * 权限授予后，会通过onRecordResult的回调方法通知录屏SDK调用方，当授权失败时返回的错误码为 -17。
     *
     * @param eventID                 事件ID
     * @param androidPermissionSuffix 录屏SDK所需要的系统权限，例如WRITE_EXTERNAL_STORAGE，CAMERA。
     */
    public static void requestSDKPermission(final int eventID, final String androidPermissionSuffix) {
        // The suffix is inserted as a JSON string, and %s becomes true or false. Results are
        // delivered through mSRListener, so a listener must be set first.
        final String extraInfo = "{\"permission\" :\"" + androidPermissionSuffix + "\", \"isGrant\": %s }";
        if (mMainActivity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mSRListener.onRecordResult(eventID, 0, String.format(extraInfo, true));
        } else {
            // The callback reports 0 when granted and -17 when denied, with isGrant filled into
            // the JSON.
            PermissionUtil.checkSystemPermission(mMainActivity, new PermissionUtil.OnCheckPermissionListener() {
                @Override
                public void onResult(String permission, boolean isGrant) {
                    mSRListener.onRecordResult(eventID, (isGrant ? 0 : -17), String.format(extraInfo, isGrant));
                }
            }, ANDROID_PERMISSION_PREFIX + androidPermissionSuffix);
        }
    }

    /**
     * 是否正处于录屏状态
     *
     * @return true-正在录屏；false-未录屏
     */
    public static boolean isRecording() {
        return RecorderTypeMgr.isRecording();
    }

    /**
     * 录屏悬浮窗是否处于显示状态
     *
     * @return true-显示，false-不显示
     */
    public static boolean isRecorderDialogShow() {
        return SrpUIController.getInstance().isShowed();
    }

    /**
     * 点击录屏菜单开始录制
     *
     * @return true-触发启动流程成功，false-触发启动流程失败，请结合isRecording接口判定当前状态
     */
    public static boolean startRecorder() {
        if (mMainActivity == null) {
            return false;
        }
        // RecorderTypeMgr decides whether a start is allowed; if it refuses, nothing changes and
        // false is returned.
        if (RecorderTypeMgr.toggleVideoStart()) {
            mCurType = 1;
            if (mEnableActivityLayer) {
                // With the activity layer enabled the start goes through RecordControllerActivity
                // with code 1; otherwise the recorder prepares its environment directly.
                RecordControllerActivity.recordHandler(1, mMainActivity);
            } else {
                mScreenRecordMgr.prepareRecordEnv(1);
            }
            return true;
        }
        return false;
    }

    /**
     * 停止录屏，生成新视频文件
     */
    public static void stopRecorder() {
        if (mMainActivity == null) {
            return;
        }
        // Same gate as startRecorder, so a stop is ignored unless RecorderTypeMgr accepts it; code
        // 103 is the activity-layer stop.
        if (RecorderTypeMgr.toggleVideoEnd()) {
            if (mEnableActivityLayer) {
                RecordControllerActivity.recordHandler(103, mMainActivity);
            } else {
                mScreenRecordMgr.stopRecord();
            }
        }
    }

    /**
     * 设置视频画质参数
     *
     * @param quality 视频画质
     */
    public static void setVideoQuality(int quality) {
        UserSettings.put(100001, quality);
    }

    /**
     * 启用录屏音频
     *
     * @param enabled true-启用游戏音，false-禁用游戏音
     */
    public static void enableInGameAudio(boolean enabled) {
        UserSettings.put(100008, enabled);

    }

    /**
     * 启用BGM音频。
     *
     * @param enabled true-启用背景音，false-禁用背景音
     */
    public static void enableBgmMix(boolean enabled) {
        UserSettings.put(100004, enabled);
    }

    /**
     * 截取最近一段视频
     *
     * @param videoCutAudioJSonObject 视频剪辑相关参数，请基于VideoCutAudioInfo构造该JSON对象
     * @see com.rallaria.pandora.srp.sdk.VideoCutAudioInfo
     */
    public static void generateMomentsVideo(String videoCutAudioJSonObject) {
        if (mScreenRecordMgr != null) {
            mScreenRecordMgr.generateMomentVideo(-1, videoCutAudioJSonObject);
        }
    }

    /**
     * 设置视频封面尺寸
     * <p>
     * 可用于设置视频预览图的长宽尺寸。
     *
     * @param width  视频预览图的宽
     * @param height 视频预览图的高
     */
    public static void setCoverSize(int width, int height) {
        // Height and width are stored under separate keys, 100017 and 100016.
        UserSettings.put(100017, height);
        UserSettings.put(100016, width);
    }

    /**
     * 生成视频封面
     *
     * @param eventID   事件ID。
     * @param videoPath 视频路径
     */
    public static void generateVideoCover(int eventID, String videoPath) {
        if (mScreenRecordMgr != null) {
            mScreenRecordMgr.generatePandoraJson(eventID, videoPath, true);
        }
    }

    /**
     * 设置录屏视频水印文字
     *
     * @param watermark 水印字段
     * @param density   水印密度
     * @param alpha     透明度
     */
    public static void setWatermark(String watermark, float density, float alpha) {
        UserSettings.put(100018, watermark);
        UserSettings.put(100019, density);
        UserSettings.put(100020, alpha);
    }

    /**
     * 在指定位置展示录屏浮窗
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    public static void showRecorderDialog(float x, float y) {
        if (mMainActivity == null) {
            return;
        }
        // Shares the start gate with startRecorder, and marks the session as dialog-driven so a
        // stop of the game closes the dialog.
        if (RecorderTypeMgr.toggleVideoStart()) {
            if (mMainActivity == null) {
                return;
            }
            mCurType = 2;
            SrpUIController.getInstance().showRecordDialog(mMainActivity, true, x, y);
        }
    }

    /**
     * 关闭录屏浮窗
     */
    public static void closeRecorderDialog() {
        if (mMainActivity == null) {
            return;
        }
        if (RecorderTypeMgr.toggleVideoEnd()) {
            // The recording is stopped only if the dialog was actually dismissed.
            if (!SrpUIController.getInstance().dismissRecordDialog()) {
                return;
            }
            if (mEnableActivityLayer) {
                RecordControllerActivity.recordHandler(103, mMainActivity);
            } else {
                mScreenRecordMgr.stopRecord();
            }
        }
    }

    /**
     * 更新新视频小红点展示
     *
     * @param display true-显示，false-不显示
     */
    public static void updateRedDot(boolean display) {
        SrpUIController.getInstance().updateRecordRedDot(display);
    }

    /**
     * 锁定录屏悬浮窗位置，悬浮窗不可拖动，不可改变固定位置
     */
    public static void lockRecorderPosition() {
        UserSettings.put(100005, true);
        SrpUIController.getInstance().lockManualRecorderDialog();
    }

    /**
     * 解锁录屏悬浮窗
     */
    public static void unLockRecorderPosition() {
        UserSettings.put(100005, false);
        SrpUIController.getInstance().unLockManualRecorderDialog();
    }

    /**
     * 获取当前可用磁盘空间大小
     *
     * @return 磁盘空间大小，单位：MB
     */
    public static int getFreeDiskSpace() {
        // The value in MB is narrowed to int.
        long freeSize = Utility.Space.getExternalAvailableSpaceInMB();
        return (int) freeSize;
    }

    /**
     * 删除录屏SDK录制的录屏文件
     *
     * @param eventID 事件ID
     * @param android 參數无用，预留
     * @param ios     视频URI
     */
    public static void deleteVideoByAlbum(int eventID, String android, String ios) {
        if (mMainActivity == null) {
            return;
        }
        // When gallery support is off, nothing is deleted and success is still reported. Results
        // go through mSRListener, so a listener must be set first.
        if (!DefaultSettings.getInstance().getSupportGallery()) {
            mSRListener.onRecordResult(eventID, 0, "deleteVideoByAlbum");
            return;
        }
        int rowCount = GalleryUtils.deleteVideoWithUri(mMainActivity, ios);
        // A row count of -1 means the delete failed and is reported as -1; any other count,
        // including 0, is reported as success.
        if (rowCount != -1) {
            mSRListener.onRecordResult(eventID, 0, "deleteVideoByAlbum");
        } else {
            mSRListener.onRecordResult(eventID, -1, "deleteVideoByAlbum");
        }
    }

    /**
     * 移动视频文件
     *
     * @param eventID  事件ID
     * @param reserved 保留
     * @param srcstr   录屏文件原始路径
     */
    public static void moveVideoToAlbum(final int eventID, String reserved, String srcstr) {
        if (mMainActivity == null) {
            return;
        }
        mScreenRecordMgr.scanSavedMediaFile(eventID, srcstr, reserved, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (uri != null) {
                    mSRListener.onRecordResult(eventID, 0, uri.toString());
                } else {
                    // A failed scan gives no URI and is reported as -911 with an empty string.
                    mSRListener.onRecordResult(eventID, -911, "");
                }
            }
        });
    }

    /**
     * 生成视频文件MD5值
     *
     * @param eventID   事件ID
     * @param videoPath 视频路径
     */
    public static void getVideoMd5(final int eventID, String videoPath) {
        if (mScreenRecordMgr != null) {
            mScreenRecordMgr.generatePandoraJson(eventID, videoPath, false);
        }
    }

    /**
     * 生成视频信息
     * <p>
     * 具体请参见 [VideoInfo]。
     *
     * @param eventID   事件ID。
     * @param videoPath 视频路径
     */
    public static void getVideoInfo(int eventID, String videoPath) {
        if (mScreenRecordMgr != null) {
            mScreenRecordMgr.generateVideoInfoJson(eventID, videoPath);
        }
    }

    /**
     * 生成设备相关的JSON信息
     *
     * @return JSON字符串
     */
    public static String getDeviceInfo() {
        final JSONObject deviceJson = new JSONObject();
        try {
            if (mModelName == null) {
                mModelName = Build.MODEL;
            }
            // 0 marks the SDK level as not yet read.
            if (mSDKInt == 0) {
                mSDKInt = Build.VERSION.SDK_INT;
            }
            if (mManufacture == null) {
                mManufacture = Build.MANUFACTURER;
            }
            if (mBrand == null) {
                mBrand = Build.BRAND;
            }
            deviceJson.put("SystemVersion", mSDKInt);
            deviceJson.put("DeviceType", mModelName);
            deviceJson.put("Manufacturer", mManufacture);
            deviceJson.put("Brand", mBrand);
            deviceJson.put("SdkVersion", "6.1.15_fdb66fb4");
        } catch (Exception err) {
            LogUtil.e(TAG, err.getMessage());
        }

        return deviceJson.toString();
    }

    /**
     * 通知SDK磁盘空间不足
     */
    public static void notifySpaceNotEnough() {
        if (mMainActivity == null) {
            LogUtil.e(TAG, "please invoke init first");
            return;
        }
        String toastTips = mMainActivity.getResources().getString(R.string.psr_space_not_enough_tips);
        SrpUIController.getInstance().updateRecordDialogWarn(toastTips, 3);
    }

    /**
     * 根据生成的视频URI获取文件句柄
     *
     * @param uri 视频URI
     * @return 视频文件句柄
     */
    public static int getFdFromUri(String uri) {
        if (mMainActivity == null) {
            LogUtil.e(TAG, "please initial first");
            return -1;
        }
        return GalleryUtils.accessVideoFromUri(mMainActivity, uri);
    }

    /**
     * 根据视频URI获取视频文件路径
     *
     * @param uri 视频URI
     * @return 视频文件路径
     */
    public static String getFilePathFromUri(String uri) {
        if (mMainActivity == null) {
            LogUtil.e(TAG, "please initial first");
            return "";
        }
        return GalleryUtils.getFilePathByUri(mMainActivity, uri);
    }

    public static void onRecorderTrigger(boolean open) {
        //空实现
    }

    //do nothing
    public static void setCaptureSource(int source) {

    }

    public static void setVideoOrientation(int videoOrientation) {
        // Ignored while recording, so a change only applies to the next recording.
        if (!isRecording()) {
            LogUtil.d(TAG, "setVideoOrientation:" + videoOrientation);
            UserSettings.put(100022, videoOrientation);
        }
    }

    public static void updateTexture(long updateTextureFrameTexId, long eglContext, ITextureReleasable ctx) {
        //空实现
    }

    public static void updateTexture(long updateTextureFrameTexId, long eglDisplay, long eglContext) {
        //空实现
    }

    public static void videoMerge(final int eventID, final String srcPath, final String videoHeader, final String imgTail) {
        if (mMainActivity == null) {
            return;
        }
        // The merge is started on the UI thread, whatever thread this is called from.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScreenRecordMgr.videoMergeInner(eventID, srcPath, videoHeader, imgTail);
            }
        });
    }

    public static void enableActivityLayer(boolean enable) {
        UserSettings.put(100023, enable);
        // The static flag, not the stored setting, is what startRecorder, stopRecorder and
        // closeRecorderDialog read to choose the activity-layer route.
        mEnableActivityLayer = enable;
    }

    /**
     * Returns {"x":-1, "y": -1} before init; otherwise the controller's current point as JSON, for
     * example {"x":0.25, "y":0.5}.
     */
    public static String getRecorderDialogPositionPercent() {
        final String invalidPositionInfo = "{\"x\":-1, \"y\": -1}";
        String recordDialogPositionInfo = invalidPositionInfo;
        if (mMainActivity == null) {
            return recordDialogPositionInfo;
        }
        PointF recordDialogPosition = SrpUIController.getInstance().getRecorderCurPosition();
        StringBuilder netStrBuff = new StringBuilder();
        netStrBuff.append("{\"x\":");
        netStrBuff.append(recordDialogPosition.x);
        netStrBuff.append(", \"y\":");
        netStrBuff.append(recordDialogPosition.y);
        netStrBuff.append("}");
        recordDialogPositionInfo = netStrBuff.toString();
        return recordDialogPositionInfo;
    }

    public static void setAlbumName(String albumName) {
        //空实现
    }

    /**
     * Same as generateMomentsVideo but reports under the caller's event ID instead of -1.
     */
    public static void clipVideo(int eventID, String videoCutAudioJSonObject) {
        if (mScreenRecordMgr != null) {
            mScreenRecordMgr.generateMomentVideo(eventID, videoCutAudioJSonObject);
        }
    }

    public static void enableCodecHighProfile(boolean enable) {
        LogUtil.d(TAG, "enableCodecHighProfile " + enable);
        UserSettings.put(100024, enable);
    }

    /**
     * 设置录屏质量
     *
     * @param sourceEncoderKey 用于区分不同的录屏类型的Key值
     * @param quality          视频画质，取值范围：10 - 4096
     */
    public static void setVideoQuality(int sourceEncoderKey, int quality) {
        // Both ends are inclusive: 10 and 4096 are accepted. Each type gets its own key, so
        // sourceEncoderKey 2 stores under 101102.
        if (quality > 4096 || quality < 10) {
            LogUtil.e(TAG, "quality is must less than 4096 or more than 10");
            return;
        }
        LogUtil.d(TAG, "setVideoQuality type:" + sourceEncoderKey + "," + "quality:" + quality);
        UserSettings.put(101100 + sourceEncoderKey, quality);
    }

    public static void setVideoBitrate(int sourceEncoderKey, int bitrate) {
        // Accepts 1000000 to 20000000 inclusive, stored under 101200 plus the key, for example
        // 101203 for key 3.
        if (bitrate > 20000000 || bitrate < 1000000) {
            LogUtil.e(TAG, "bitrate is must less than 20000000 or more than 1000000");
            return;
        }
        LogUtil.d(TAG, "setVideoQuality type:" + sourceEncoderKey + "," + "quality:" + bitrate);
        UserSettings.put(101200 + sourceEncoderKey, bitrate);
    }

    public static void setFrameRate(int frameRate) {
        // Accepts 25 to 120 fps inclusive.
        if (frameRate > 120 || frameRate < 25) {
            LogUtil.e(TAG, "bitrate is must less than 120 or more than 25");
            return;
        }

        LogUtil.d(TAG, "setFrameRate frameRate:" + frameRate);
        UserSettings.put(100025, frameRate);
    }

    public static void setSystemAudioEnable(boolean enable) {
        LogUtil.d(TAG, "setSystemAudioEnable " + enable);
        UserSettings.put(100027, enable);
    }

    public static void enableMediaPermissionCache(boolean enable) {
        LogUtil.d(TAG, "enableMediaPermissionCache " + enable);
        UserSettings.put(100026, enable);
    }

    /**
     * Only logs the current thread's EGL context and thread.
     */
    public static void setShareRenderContext() {
        LogUtil.d(TAG, "setShareRenderContext :" + EGL14.eglGetCurrentContext() + ", " + Thread.currentThread().toString());
    }

    /**
     * 设置自动标记时间戳（当前仅校验参数顺序）
     *
     * @param duration 时长
     * @param firstFT  第一个FT标记点时间戳
     * @param secondFT 第二个FT标记点时间戳
     * @param thirdFT  第三个FT标记点时间戳
     */
    public static void setAutoDetectedTimestamp(int duration, int firstFT, int secondFT, int thirdFT) {
        // Only checks the order and logs on failure. For example (60, 10, 20, 30) passes, while
        // (60, 10, 30, 20) logs an error.
        if (!(duration >= thirdFT && thirdFT > secondFT && secondFT > firstFT)) {
            LogUtil.e(TAG, "no meet the requirement : duration >= thirdFT > secondFT > firstFT");
        }
    }

    /**
     * The gap is measured from the last accepted frame, not the last call. For example, calls at
     * 0, 20 and 35 ms: the first sets the baseline, 20 ms is dropped, and 35 ms is kept and
     * becomes the new baseline.
     */
    public static boolean isNeedToDropFrame(int expectedFrameRate) {
        boolean needDropFrame = false;
        long origTime = System.nanoTime();
        if (mLastFrameTime == 0) {
            mLastFrameTime = origTime;
        } else {
            // fixed frame interval of 33 ms
            long fpsTime = 33000000L;
            if (origTime - mLastFrameTime < fpsTime) {
                needDropFrame = true;
            } else {
                mLastFrameTime = origTime;
            }
        }
        return needDropFrame;
    }


    /**
     * Delivers a result to the native callback whose pointer was passed to
     * setScreenRecordListener.
     */
    static native void nativeOnRecordResult(int eventID, int errorCode, String extraInfo, long srCallbackPointer);

}
