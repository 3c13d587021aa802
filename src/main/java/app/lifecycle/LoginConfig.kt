package app.lifecycle

/**
 * The account biometric login signs in with: a phone login (user type, area code, phone number,
 * encoded password) or a fund account with its encoded trade password.
 */
class LoginConfig(
    val userType: Int? = null,
    val areaCode: String? = null,
    val phoneNumber: String? = null,
    val fundAccount: String? = null,
    var password: String? = null,
    var tradePassword: String? = null
)
