/*
 * Holds a MediatorLiveData of comment-stock lists for the IPO center, along with nested data
 * classes for stocks, their comments and link rows.
 */
package com.fentalor.stock.module.quote.market.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import ipo.IpoRepository

class IPOCenterViewModel : ViewModel() {
    private val pageSize = 6

    private val repository = IpoRepository()

    val stockLists: MediatorLiveData<List<CommentsStockList>> = MediatorLiveData()

    companion object

    data class CommentsStockList(
        var list: List<CommentsStock>
    )

    /**
     * userCount and comments are var and nullable, unlike the other fields.
     */
    data class CommentsStock (
        val code: String,
        val name: String,
        val intro: String?,
        val jumpUrl: String,
        val from: Int,
        var userCount: Int?,
        var comments: List<Comment>?
    )

    /** A link row to the IPO discussion. */
    data class LinkItem(
        val title: String,
        val jumpUrl: String
    )

    data class Comment(
        var avatar: String?,
        var content: String,
        var jumpUrl: String
    )
}
