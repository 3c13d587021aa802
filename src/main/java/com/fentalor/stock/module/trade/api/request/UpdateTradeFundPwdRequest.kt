package com.fentalor.stock.module.trade.api.request

/**
 * Passwords are set here already encrypted with PasswordEncoder.
 */
class UpdateTradeFundPwdRequest {
    var oldPassword: String? = null
    var password: String? = null
    var account: String? = null
}
