/*
 * Retrofit POST to accounts/identity_cards; its payload travels in the "data" URL query parameter,
 * not in a body.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface IdentityCards {
    @POST("accounts/identity_cards")
    fun identityCards(@Query("data") queryData: String): Call<BaseResponse>
}
