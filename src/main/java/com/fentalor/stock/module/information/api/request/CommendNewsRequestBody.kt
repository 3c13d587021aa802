package com.fentalor.stock.module.information.api.request

/**
 * Paging of the recommended news: whether the top news are wanted, and the score of the last item
 * shown (null for the first page).
 */
class CommendNewsRequestBody(private val top: Boolean, val lastScore: Long?) {
    fun topInt(): Int = if (top) 1 else 0
}
