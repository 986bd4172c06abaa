/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.b;

/** One data point: its count. */
public class d {
    private final int count;

    public d(int count) {
        this.count = count;
    }

    public int b() {
        return count;
    }
}
