/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.circle.a;

class j implements Runnable {
    j(i view) {
    }

    @Override
    public void run() {
    }
}
