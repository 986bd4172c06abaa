/*
 * Retrofit POST to orders/{orderNo}/return, with the Long orderNo in the path and queryData as the
 * "data" query parameter.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ReturnProduct {
    @POST("orders/{orderNo}/return")
    fun returnProduct(
        @Path("orderNo") orderNo: Long,
        @Query("data") queryData: String
    ): Call<BaseResponse>
}
