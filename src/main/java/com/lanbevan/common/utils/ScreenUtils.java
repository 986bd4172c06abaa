/*
 * Reads the screen width from display metrics, and the status bar height from the system dimen
 * resource.
 */
package com.lanbevan.common.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, hence the check.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
