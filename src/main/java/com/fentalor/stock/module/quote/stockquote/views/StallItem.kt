package com.fentalor.stock.module.quote.stockquote.views

/** One depth choice of the US order-book popup: its name, and whether the user's quote level holds it. */
class StallItem(val nameRes: Int, private val permission: Boolean) {
    fun hasPermission(): Boolean = permission
}
