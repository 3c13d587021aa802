package com.fentalor.stock.module.quote.stockquote.model

/** Title row above the stock's event notes in the notice list. */
class NoticeTitleItem(val title: String?)
