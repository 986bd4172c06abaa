package com.zentera.trytry.index.bean

/**
 * All five fields are non-null strings. wechatNo has no note above.
 */
data class ConfigBean(
        //faqUrl String 常见问题h5地址
        //servicePhone String 客服电话
        //agreementUrl String 用户协议h5地址
        //tryGuideUrl String 试试指南
        var faqUrl: String,
        var servicePhone: String,
        var agreementUrl: String,
        var tryGuideUrl: String,
        var wechatNo: String
)
