/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.b;

/** One heat-map spot with its data points. */
public class c {
    private final d[] points;

    public c(d[] points) {
        this.points = points;
    }

    public d[] c() {
        return points;
    }
}
