package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Login is a POST whose parameters go in the form body's "data" field, so they stay out of the URL.
 */
interface Login {
    @FormUrlEncoded
    @POST("accounts/login")
    fun login(@Field("data") queryData: String): Call<BaseResponse>
}
