/*
 * Holds one search page as up to eight optional sections, each carrying an optional list of beans.
 * Every bean extends StickTitleBase and returns its name, title or nickname as the sticky title,
 * or an empty string when that is null. Symbol and OTC fund beans can also be turned into a domain
 * Stock.
 */
package com.fentalor.stock.module.quote.search.api

import com.yx.quote.domainmodel.model.Stock
import ui.stick.StickTitleBase

/** One page of the global search: a section per kind of result. */
class SearchResponse {
    var symbol: Section<SymbolBean>? = null
    var otcFund: Section<OtcFundBean>? = null
    var strategy: Section<StrategyBean>? = null
    var news: Section<NewsBean>? = null
    var post: Section<PostBean>? = null
    var live: Section<LiveBean>? = null
    var user: Section<UserBean>? = null
    var help: Section<HelpBean>? = null

    /**
     * Both a section and its list may be null, so readers must handle a missing section and a
     * missing list.
     */
    class Section<T>(var list: List<T>? = null)

    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor for this class and the other beans.
     */
    class SymbolBean(var market: String = "", var symbol: String = "", var name: String? = null) : StickTitleBase() {
        var isOpt = false
        /**
         * Market and symbol are joined with no separator, so "us" and "AAPL" give "usAAPL".
         */
        val optId: String get() = market + symbol
        /**
         * This is an exact, case-sensitive match, so only the lowercase "usoption" counts.
         */
        val isUSStockOpt: Boolean get() = market == "usoption"

        /**
         * Builds the domain Stock from market, symbol and the nullable name.
         */
        fun stock(): Stock = Stock.newStock(market, symbol, name)

        override fun getStickTitle(): String = name ?: ""
    }

    class OtcFundBean(var market: String = "", var symbol: String = "", var name: String? = null) : StickTitleBase() {
        var otcFundName: String? = null
        var isOpt = false
        val optId: String get() = market + symbol

        fun stock(): Stock = Stock.newStock(market, symbol, name)

        override fun getStickTitle(): String = name ?: ""
    }

    class StrategyBean(var strategyId: Int = 0, var type: Int = 0, var name: String? = null) : StickTitleBase() {
        var brief: String? = null
        var isEtfStrategy = false
        var isOpt = false

        override fun getStickTitle(): String = name ?: ""
    }

    class NewsBean(var newsId: Long = 0, var title: String? = null) : StickTitleBase() {
        var source: String? = null
        var timestamp: Long? = null

        override fun getStickTitle(): String = title ?: ""
    }

    class PostBean(var postType: Int = 0, var title: String? = null, var content: String? = null) : StickTitleBase() {
        var dataStr: Long? = null
        var creatorNick: String? = null
        var creatorAvatar: String? = null

        override fun getStickTitle(): String = title ?: ""
    }

    class LiveBean(var title: String? = null, var liveStatus: Int? = null) : StickTitleBase() {
        var speakerName: String? = null
        var speakerAvatar: String? = null
        var authUser = false
        var dataStr: Long? = null
        var coverImg: String? = null
        var durationText: String? = null

        override fun getStickTitle(): String = title ?: ""
    }

    class UserBean(var nickname: String? = null, var avatar: String? = null) : StickTitleBase() {
        override fun getStickTitle(): String = nickname ?: ""
    }

    class HelpBean(var id: String = "", var title: String? = null, var content: String? = null) : StickTitleBase() {
        override fun getStickTitle(): String = title ?: ""
    }
}
