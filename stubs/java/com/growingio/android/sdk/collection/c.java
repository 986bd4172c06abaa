/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.collection;

import android.content.Context;

public class c {
    private static final c INSTANCE = new c();
    private Context context;

    public static c l() {
        return INSTANCE;
    }

    public Context i() {
        return context;
    }
}
