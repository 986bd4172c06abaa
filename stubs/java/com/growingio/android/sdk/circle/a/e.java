/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.circle.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** One heat-map point: its value and the view that shows it. */
public class e {
    public int b;
    public View e;

    public void a(Context context, Bitmap bitmap) {
    }

    public boolean c() {
        return false;
    }

    public void b() {
    }
}
