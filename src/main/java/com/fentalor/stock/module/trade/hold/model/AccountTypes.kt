/*
 * Builds one fixed AccountItem constant per account kind, each with a numeric code, a currency, a
 * market key string and an icon, and hands them out through plain getters that return the same
 * shared instance on every call. CRYPTO, FUND, BOND, B_STOCK and OTHER are built with enabled =
 * false, while the rest keep whatever default AccountItem gives that parameter.
 */
package com.fentalor.stock.module.trade.hold.model

import com.fentalor.stock.R

// 账户类型
private val ALL = AccountItem(-1, "", "none", icId= R.drawable.icon_account_all_stock)
private val HK = AccountItem(30, "HKD", "hk", icId= R.drawable.ic_account_hk)
private val US = AccountItem(10, "USD", "us", icId = R.drawable.ic_account_us)
private val US_OPTION = AccountItem(11, "USD", "usoption", icId = R.drawable.ic_account_us)
private val HS = AccountItem(40, "CNY", "hs", icId = R.drawable.ic_account_hs)
private val CRYPTO = AccountItem(50, "USD", "cryptoosl", icId = R.drawable.ic_account_crypto, enabled = false)
private val FUND = AccountItem(60, "HKD", "fund", icId= R.drawable.icon_account_foundation, enabled = false)
private val BOND = AccountItem(61, "HKD", "bond", icId = R.drawable.icon_account_bond, enabled = false)
private val B_STOCK = AccountItem(41, "HKD", "none", icId = R.drawable.icon_account_b_stock, enabled = false)
private val OTHER = AccountItem(999, "HKD", "none", icId = R.drawable.icon_account_other, enabled = false)

/**
 * ALL is left out, so a caller that lists this array never sees the aggregate entry and must add
 * getAllStock() itself. Each call returns this same array object, so writing into it changes what
 * every later caller gets.
 */
private val ACCOUNT_TYPES : Array<AccountItem> = arrayOf(HK, US, HS, US_OPTION, CRYPTO, FUND, BOND, B_STOCK, OTHER)

fun getAccountTypes(): Array<AccountItem> {
    return ACCOUNT_TYPES
}

fun getCrypto(): AccountItem {
    return CRYPTO
}

fun getUs(): AccountItem {
    return US
}

fun getHk(): AccountItem {
    return HK
}

fun getUsOption(): AccountItem {
    return US_OPTION
}

fun getHs(): AccountItem {
    return HS
}


/**
 * ALL is the only item with code -1 and the only one not in ACCOUNT_TYPES.
 */
fun getAllStock(): AccountItem {
    return ALL
}

fun getFund(): AccountItem {
    return FUND
}

fun getBond(): AccountItem {
    return BOND
}

fun getBStock(): AccountItem {
    return B_STOCK
}

fun getOther(): AccountItem {
    return OTHER
}
