package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Login is a POST, but its parameters go in the "data" query, so they become part of the URL.
 */
interface Login {
    @POST("accounts/login")
    fun login(@Query("data") queryData: String): Call<BaseResponse>
}
