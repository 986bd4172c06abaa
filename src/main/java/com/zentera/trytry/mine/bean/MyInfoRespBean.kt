package com.zentera.trytry.mine.bean

/**
 * All fields are non-null. activated and gender are integer codes.
 */
data class MyInfoRespBean(
        var name: String,/*姓名*/
        var mobile: String,/*手机号*/
        var idCardNo: String,/*身份证号*/
        var activated: Int,/*激活状态*/
        var gender: Int/*性别*/
)
