/*
 * Retrofit POST to auths/sms_codes, sending queryData in the URL as the "data" query parameter.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface SendAuthCode {
    @POST("auths/sms_codes")
    fun sendAuthCode(@Query("data") queryData: String): Call<BaseResponse>
}
