/*
 * Pairs a submitted order's amount and number with expiry and current times.
 */
package com.zentera.trytry.order.bean

data class SubmitOrderSuccessRespBean(
    var order: OrderBean,
    var expireTime: Long,//终止时间
    var currentTime: Long//当前时间
) {
    data class OrderBean(
        var orderAmount: Float,
        var orderNo: Long
    )
}
