/*
 * Reads the notification switch through the support library's compat manager, which also covers
 * older Android versions.
 */
package com.lanbevan.common.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotifyUtils {
    /**
     * 系统设置里是否允许本应用发通知
     */
    public static boolean checkPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
