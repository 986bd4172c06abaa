package com.zentera.trytry.order.bean

class PayResultRespBean {
    constructor(paymentStatus: Int) {
        this.paymentStatus = paymentStatus
    }

    /**
     * The initializer 0 is always overwritten by the constructor argument.
     */
    var paymentStatus: Int = 0//1未支付 2支付中 3支付失败 4支付成功 等同状态码code
}
