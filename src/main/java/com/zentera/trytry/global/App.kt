/*
 * Setup that runs once per process, in order: it opens the shared preferences store named by
 * Constant.SP_KEY, then starts crash reporting and analytics. Both are tagged with the channel
 * read from manifest meta-data. Location starts only if fine location permission is already
 * granted.
 */
package com.zentera.trytry.global

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.lanbevan.common.utils.LocationUtils
import com.lanbevan.common.utils.ManifestUtils
import com.lanbevan.common.utils.SPUtils
import com.zentera.common.utils.VersionUtils
import com.tencent.bugly.crashreport.CrashReport

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Runs before the other setup steps, so later preference reads such as Config.baseUrl find
        // the store open.
        SPUtils.init(this, Constant.SP_KEY)
        initBugly()
        initGrowingIO()
        // The location goes into each request's device info; it is read only when allowed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUtils.init(this)
        }
    }

    private fun initGrowingIO() {
        GrowingIO.startWithConfiguration(
            this, Configuration().useID()
                .trackAllFragments()
                .setChannel(ManifestUtils.getMetaDataValue(this, Constant.CHANNEL))
        )
    }

    //腾讯bugly
    private fun initBugly() {
        // Crash reports carry the app's version name and the same channel that analytics uses.
        val strategy = CrashReport.UserStrategy(this)
        strategy.appVersion = VersionUtils.getVersionName(this)
        strategy.appChannel = ManifestUtils.getMetaDataValue(this, Constant.CHANNEL)
        // The false argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(this, Config.APP_ID_BUGLY, false, strategy)
    }
}
