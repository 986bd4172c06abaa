/*
 * Retrofit GET of an order's logistics: the Long orderNo fills the path segment, queryData the
 * "data" query parameter.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface Logistics {
    @GET("orders/{orderNo}/logistics")
    fun getLogisticsInfo(@Path("orderNo") orderNo: Long, @Query("data") queryData: String): Call<BaseResponse>
}
