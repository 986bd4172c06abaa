/*
 * Holds a login reply: a token string plus two integer fields.
 */
package com.zentera.trytry.login.bean

data class LoginResp(
        var token : String,
        var needInvitation : Int,
        var needVerification : Int
)
