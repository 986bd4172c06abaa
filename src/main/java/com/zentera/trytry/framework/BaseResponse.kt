/*
 * Server reply with a status code, a message and a payload that may be null.
 */
package com.zentera.trytry.framework

data class BaseResponse(var code: Int, var msg: String, var data: Any?)
