package com.fentalor.stock.module.user.login

/**
 * What a login that asks for the second factor carries to the verify page: the login mode (the
 * token login's loginType), the kind of second factor, and the user who typed the first one.
 */
data class LoginParams(
    val mode: Int,
    val otpType: String?,
    val clientId: String?,
    val areaCode: String?,
    val phone: String?,
    val account: String?,
    val entryPassword: String?,
    val userType: Int
)
