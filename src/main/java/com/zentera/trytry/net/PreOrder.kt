/*
 * Retrofit POST to orders/preview, sending queryData as the "data" URL query parameter, not a
 * body.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface PreOrder {
    @POST("orders/preview")
    fun confirmOrder( @Query("data") queryData: String):Call<BaseResponse>
}
