/*
 * Looks up the running app's own package info with no flags and returns its version code or name;
 * each call queries the PackageManager again.
 */
package com.zentera.common.utils

import android.content.Context

class VersionUtils {
    companion object {
        fun getVersionCode(context: Context): Int {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // The int versionCode is deprecated from API 28 in favor of longVersionCode.
            return packageInfo.versionCode
        }

        fun getVersionName(context: Context): String {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val versionName = packageInfo.versionName
            return versionName
        }
    }
}
