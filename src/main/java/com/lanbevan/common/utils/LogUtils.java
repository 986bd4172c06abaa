/*
 * Sends error-level messages under one fixed tag shared by the whole app.
 */
package com.lanbevan.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "trytry";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
