/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class i {
    /** Runs the task on the main thread after the given delay in milliseconds. */
    public static void a(Runnable task, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }
}
