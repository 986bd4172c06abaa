/*
 * Retrofit GET of the products list, with the caller's string sent as the "data" query parameter.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GoodsListService {
    @GET("products")
    fun getGoodsList(@Query("data") queryData: String): Call<BaseResponse>
}
