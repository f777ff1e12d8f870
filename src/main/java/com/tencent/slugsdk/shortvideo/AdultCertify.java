/*
 * Asks the server whether the user may watch gated short videos and reports the answer through
 * OnCheckAdult.onResult. If viewing is allowed only within a time window, it also sets an alarm
 * for the end of that window; the alarm broadcast reaches alarmReceiver, which calls onVideoExit.
 * checkAdultCer stores the context and callback that the receiver and destroy use later, and
 * destroy cancels the pending alarm intent and unregisters the receiver. The two picture URLs from
 * the reply can be read through the getters after a successful request.
 */
package com.tencent.slugsdk.shortvideo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.tencent.slugsdk.shortvideo.http.ShortVideoRequest;
import com.tencent.slugsdk.util.AlarmUtil;
import com.tencent.slugsdk.util.SlugLog;

import org.json.JSONObject;

public class AdultCertify {
    private String TAG = "AdultCertify";

    private String ALARM_ACTION_ADULT = "com.tencent.slugsdk.alarm.adult";

    private String horizontalScreenPic;
    private String portraitScreenPic;

    private Context context;

    private OnCheckAdult onCheckAdult;

    private PendingIntent pendingIntent;

    // 计时广播是否已注册
    private boolean receiverRegistered;

    public AdultCertify()
    {

    }

    interface OnCheckAdult {
        void onResult(boolean allow);

        void onVideoExit();
    }

    public void checkAdultCer(final Context context, final OnCheckAdult onCheckAdult) {
        // A null callback returns before any request, so no context is stored and destroy has
        // nothing to undo.
        if (onCheckAdult == null) return;
        this.context = context;
        this.onCheckAdult = onCheckAdult;
        ShortVideoRequest.requestQueryCertification(new ShortVideoRequest.RequestCallback() {
            @Override
            public void successCallback(JSONObject json) {
                SlugLog.i(TAG, "requestQueryCertification successCallback json:" + json);
                horizontalScreenPic = json.optString("horizontal_screen_pic");
                portraitScreenPic = json.optString("portrait_screen_pic");
                String adultType = json.optString("adult_type");
                //不允许观看
                if("0".equals(json.optString("allow"))) {
                    SlugLog.i(TAG, "requestQueryCertification not allow");
                    onCheckAdult.onResult(false);
                    return;
                }
                //永久允许观看
                if("2".equals(adultType)) {
                    SlugLog.i(TAG, "requestQueryCertification allow");
                    onCheckAdult.onResult(true);
                    return;
                }

                // optString returns "" for a missing field, so a missing or non-numeric time makes
                // parseLong throw before any result is sent.
                long nowTime = Long.parseLong(json.optString("now_time"));
                long allowStartTime = Long.parseLong(json.optString("allow_start_time"));
                long allowEndTime = Long.parseLong(json.optString("allow_end_time"));

                // The window includes both ends: now equal to allow_end_time passes and sets an
                // alarm with zero time left.
                if(nowTime > allowEndTime || nowTime < allowStartTime) {
                    SlugLog.i(TAG, "requestQueryCertification time error");
                    onCheckAdult.onResult(false);
                    return;
                }

                //注册计时器，时间到了就退出视频播放
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ALARM_ACTION_ADULT);
                // The receiver is registered on the caller's context, and the flag records this so
                // destroy unregisters it only once.
                context.registerReceiver(alarmReceiver, intentFilter);
                receiverRegistered = true;
                Intent intent = new Intent();
                intent.setAction(ALARM_ACTION_ADULT);
                pendingIntent =  PendingIntent.getBroadcast(context,0,intent,0);

                // The remaining seconds are converted to milliseconds and added to the time since
                // boot; for example, now 1000 and end 1600 set the alarm 600000 ms (ten minutes)
                // ahead.
                AlarmUtil.addAlarm(context, SystemClock.elapsedRealtime() + (allowEndTime - nowTime) * 1000, pendingIntent);
                onCheckAdult.onResult(true);
            }

            @Override
            public void failedCallback(String errorMsg) {
                SlugLog.i(TAG,"requestQueryCertification failedCallback : "+errorMsg);
                onCheckAdult.onResult(false);
            }
        });
    }

    /**
     * Fires when the viewing window ends and tells the callback stored by checkAdultCer to leave
     * the video.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            SlugLog.i(TAG, "alarmReceiver " +intent.getAction());

            if(onCheckAdult != null) {
                onCheckAdult.onVideoExit();
            }

        }
    };

    /**
     * Cancelling the PendingIntent stops the alarm broadcast from being sent; the receiver is then
     * unregistered only if checkAdultCer registered it.
     */
    public void destroy() {
        if(pendingIntent != null) {
            pendingIntent.cancel();
        }
        if(context != null && receiverRegistered) {
            context.unregisterReceiver(alarmReceiver);
            receiverRegistered = false;
        }
    }

    public String getHorizontalScreenPic() {
        return horizontalScreenPic;
    }

    public String getPortraitScreenPic() {
        return portraitScreenPic;
    }
}
