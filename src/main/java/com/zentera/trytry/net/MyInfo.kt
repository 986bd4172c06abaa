/*
 * Retrofit GET of accounts/me, passing queryData as the "data" query parameter.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MyInfo {
    @GET("accounts/me")
    fun getMyInfo(@Query("data") queryData: String): Call<BaseResponse>
}
