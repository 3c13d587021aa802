package com.fentalor.stock.module.quote.stockquote.model

/** Header row of the announcements in the notice list; empty when the stock has none. */
class GreyFlag(val isEmpty: Boolean)
