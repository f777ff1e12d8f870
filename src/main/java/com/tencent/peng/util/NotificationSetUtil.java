package com.tencent.peng.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether this app may post notifications, and the way to its notification settings.
 */
public class NotificationSetUtil {
    public interface OnNextLitener {
        void onNext();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Calls onNext when notifications are already on, else opens this app's notification settings.
     */
    public static void OpenNotificationSetting(Context context, OnNextLitener listener) {
        if (isNotificationEnabled(context)) {
            if (listener != null) {
                listener.onNext();
            }
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
