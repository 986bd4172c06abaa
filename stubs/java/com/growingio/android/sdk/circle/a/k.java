/*
 * Stand-in for the GrowingIO analytics SDK, which is not served by any registry here: it records
 * nothing and sends nothing; it only lets the app's calls run.
 */
package com.growingio.android.sdk.circle.a;

class k implements Runnable {
    k(i view) {
    }

    @Override
    public void run() {
    }
}
