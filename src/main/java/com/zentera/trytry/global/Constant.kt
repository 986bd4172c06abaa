/*
 * Shared names: string keys, payment channels and results, and numeric page codes. SP_KEY names
 * the preferences store that App opens.
 */
package com.zentera.trytry.global

class Constant {
    companion object {
        val SP_KEY = "com.zentera.share"
        val IS_FIRST = "isFirst"
        val WEB_URL = "webUrl"
        val TOKEN = "token"
        val CHANNEL = "CHANNEL"
        val GOODS_ID = "productId"
        var SORCE = "SOURCE"
        var PRODUCT_IMG = "productImg"
        var PRODUCT_NAME = "productName"
        var ORDER_MONEY = "orderMoney"
        var ADDRESS = "address"
        var MOBILE = "mobile"
        var CONSIGNEE = "consignee"
        var MSG = "msg"
        var PAY_MONEY = "payMoney"
        var EXPIRE = "expire"
        var ORDER_ID = "orderId"
        var CHANNEL_WECHAT = "wx"
        var CHANNEL_ALIPAY = "alipay"
        var PAY_SUCCESS = "success"
        var PAY_FAIL = "fail"
        var PAY_CANCEL = "cancel"
        var PAY_INVALID = "invalid"
        var CARD_ID = "cardId"
        var NEED_VERIFY = "needVerify"
        var NAME = "name"

        /**
         * Boolean preference key that Config reads; when it is missing or false, the live URL is
         * used.
         */
        var IS_TEST = "isTest"

        /** 页面参数*/
        var PAGE_SET = 1
        /**
         * Page codes are distinct integers, so a new page needs a number not yet taken.
         */
        var PAGE_PAY_SUCCESS = 2
        var PAGE_LOGIN = 3
    }
}
