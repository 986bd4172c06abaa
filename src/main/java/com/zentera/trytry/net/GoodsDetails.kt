/*
 * Retrofit GET of one product: goodsId fills the {productId} path segment and queryData goes in
 * the "data" query parameter.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface GoodsDetails {
    @GET("products/{productId}")
    fun getGoodsDetails(
        @Path("productId") goodsId: String,
        @Query("data") queryData: String
    ): Call<BaseResponse>
}
