/*
 * Retrofit GET of system/version, with queryData sent as the "data" query parameter.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface Update {
    @GET("system/version")
    fun Update(@Query("data") queryData: String):Call<BaseResponse>
}
