/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.circle;

import android.content.Context;
import android.widget.FrameLayout;

public class as extends FrameLayout {
    public as(Context context) {
        super(context);
    }
}
