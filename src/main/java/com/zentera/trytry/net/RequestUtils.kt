/*
 * Runs a Retrofit call asynchronously with an optional Loading dialog and routes the outcome to a
 * RequestListener. The dialog is shown before enqueue and dismissed first in either callback.
 * Responses are split by status code into success or responseError, and failures that produced no
 * response go to requestError.
 */
package com.zentera.trytry.net

import android.content.Context

import com.google.gson.Gson
import com.lanbevan.common.utils.LogUtils
import com.zentera.common.view.Loading
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestUtils {
    companion object {
        /**
         * Shorthand that always shows the Loading dialog.
         */
        fun request(context: Context, call: Call<BaseResponse>, listener: RequestListener) {
            request(context, call, listener, true)
        }

        fun request(
            context: Context,
            call: Call<BaseResponse>,
            listener: RequestListener,
            showLoading: Boolean
        ) {
            var loading: Loading? = null

            if (showLoading) {
                loading = Loading.Builder(context).create()
                loading.show()
            }
            call.enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>) {
                    if (showLoading) {
                        loading?.dismiss()
                    }
                    var code = response.code()
                    LogUtils.e(code.toString())
                    // The range is inclusive, so 300 counts as success, while a 404 reports
                    // responseError with a generic localized message rather than the server's; a
                    // null body reaches success as null.
                    if (code in 200..300) {
                        listener.success(response.body())
                        LogUtils.e(Gson().toJson(response.body()?.data))
                    } else {
                        listener.responseError(code, context.getString(R.string.request_error))
                    }
                }

                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                    if (showLoading) {
                        loading?.dismiss()
                    }
                    LogUtils.e(t?.message.toString())
                    // If t is null, the message passed on is the string "null".
                    listener.requestError(t?.message.toString())
                }
            })
        }
    }
}
