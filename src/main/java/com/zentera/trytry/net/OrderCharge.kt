/*
 * Retrofit POST to orders/{orderNo}/payment, the same path PayResult reads with GET, so only the
 * HTTP method tells them apart.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OrderCharge {
    @POST("orders/{orderNo}/payment")
    fun getCharge(
        @Path("orderNo") orderNo: Long,
        @Query("data") queryData: String
    ): Call<BaseResponse>
}
