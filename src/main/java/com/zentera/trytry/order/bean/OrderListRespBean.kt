/*
 * Holds a list of orders, each with product, logistics, status and warning fields as mutable
 * properties.
 */
package com.zentera.trytry.order.bean

import java.util.ArrayList

data class OrderListRespBean (
    var orders: ArrayList<OrderBean>
){
    /**
     * Nested type, referenced as OrderListRespBean.OrderBean, so it is distinct from the OrderBean
     * nested in SubmitOrderSuccessRespBean.
     */
    data class  OrderBean(
        var imgUrl: String,
        var orderNo: Long,
        var latestLogisticsStatus: String,//"您的商品已签收"
        var latestLogisticsStatusTime: String,//"2018-09-14 17:01:38",
        var orderStatus: Int,
        var orderTips: String,//逾期提醒文案
        var orderWarn: Int,//状态 1-无状态 2-逾期 3-不退取消
        var outOfDateTips: String,//"您的购买申请已过期，请重新申请购买",
        var productId: String,//9788495564
        var productName: String,
        var returnBtText: String//按钮文本 return
    )
}
