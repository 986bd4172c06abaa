/*
 * baseUrl is worked out again on every read. The IS_TEST preference, false when unset, picks the
 * test or live URL, and system properties can override either URL.
 */
package com.zentera.trytry.global

import com.lanbevan.common.utils.SPUtils

class Config {
    companion object {
        val BASE_URL_TEST: String get() = System.getProperty("trytry.baseUrlTest", "https://api.sandbox.example/api/v1/")
        val BASE_URL_LIVE: String get() = System.getProperty("trytry.baseUrlLive", "https://api.example/api/v1/")

        val APP_ID_BUGLY = "YOUR_BUGLY_APP_ID"

        val baseUrl : String
                get() = if (SPUtils.getBoolean(Constant.IS_TEST, false)) BASE_URL_TEST else BASE_URL_LIVE
    }
}
