/*
 * RequestUtils.request reports each call's outcome through exactly one of these three callbacks.
 */
package com.zentera.trytry.net

import com.zentera.trytry.framework.BaseResponse

interface RequestListener {
    fun success(response: BaseResponse?)
    fun responseError(code: Int,errMsg:String)
    fun requestError(errMsg: String)
}
