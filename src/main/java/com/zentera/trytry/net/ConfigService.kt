/*
 * Retrofit GET of config/query, sending the caller's string as the "data" query parameter.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigService {
    @GET("config/query")
    fun getConfig(@Query("data") queryData: String): Call<BaseResponse>
}
