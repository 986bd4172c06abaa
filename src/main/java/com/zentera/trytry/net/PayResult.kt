/*
 * The GET counterpart of OrderCharge's POST on the same orders/{orderNo}/payment path, with
 * queryData sent as "data".
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PayResult {
    @GET("orders/{orderNo}/payment")
    fun getPayResult(@Path("orderNo") orderNo: Long, @Query("data") queryData: String):Call<BaseResponse>
}
