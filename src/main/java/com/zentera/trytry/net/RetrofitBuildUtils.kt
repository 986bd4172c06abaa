/*
 * Builds a Retrofit instance whose OkHttp client adds an Authorization header and a JSON
 * X-Device-Info header to every request, with Gson converting bodies.
 */
package com.zentera.trytry.net

import android.content.Context

import com.google.gson.Gson
import com.lanbevan.common.utils.DeviceUtil
import com.lanbevan.common.utils.SPUtils
import com.zentera.trytry.global.Config
import com.zentera.trytry.global.Constant

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuildUtils {
    companion object {
        fun retrofitBuild(context: Context): Retrofit {
            val builder = OkHttpClient().newBuilder()
            // The token is read only once, here, so requests keep sending it even after the stored
            // value changes, until retrofitBuild runs again.
            val token = SPUtils.getString(Constant.TOKEN, "")
            builder.addInterceptor(object : Interceptor {
                // Runs for every request; the request is rebuilt because OkHttp requests are
                // immutable, and the device info is serialized anew each time.
                override fun intercept(chain: Interceptor.Chain): Response {
                    //获取原先Request，用于后续重建
                    var request: Request = chain.request()
                    //重建Request，再添加头信息
                    request = request
                        .newBuilder()
                        .addHeader("Authorization", token)
                        .addHeader("X-Device-Info", Gson().toJson(DeviceUtil.getDeviceInfo(context)))
                        .build()
                    return chain.proceed(request)
                }
            })

            val client = builder.build()

            // Service paths resolve against this base URL, which Retrofit requires to end in "/".
            val retrofit = Retrofit.Builder()
                .baseUrl(Config.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
            return retrofit

        }
    }
}
