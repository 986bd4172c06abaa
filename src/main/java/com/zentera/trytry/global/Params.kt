/*
 * Process-wide holder for service details, each null until some code sets it.
 */
package com.zentera.trytry.global

object Params {
    var wechatNo: String? = null
    var faqUrl: String? = null
    var tryGuideUrl: String? = null
    var agreementUrl: String? = null
    var servicePhone: String? = null
}
