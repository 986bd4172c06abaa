/*
 * Retrofit POST to the orders collection, separate from PreOrder's orders/preview; queryData goes
 * in "data".
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface SubmitOrder {
    @POST("orders")
    fun submitOrder(@Query("data") queryData: String): Call<BaseResponse>
}
