/*
 * Connects this fragment's layout to the order form of BaseTradeOrderFragment: initTabs gives the
 * base class its views from this layout's binding, and the factory builds an instance through the
 * base class's create.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.databinding.FragmentTradeOrderProBinding
import com.yx.quote.domainmodel.model.Stock
import config.TradeConfig

/**
 * The professional variant of the order screen (FRAGMENT_TAG_TRADE_PROFESSIONAL); it shares the
 * order form of BaseTradeOrderFragment with TradeOrderSimpleFragment.
 */
class TradeOrderProFragment :
    BaseTradeOrderFragment<FragmentTradeOrderProBinding>() {

    /**
     * Sets the base class's fields to the views of this layout.
     */
    override fun initTabs() {
        binding = mViewBinding.layoutTradeOrder
        viewPager = mViewBinding.viewPager
        tabLayout = mViewBinding.tabLayout
        appBar = mViewBinding.appBar
        scrollView = mViewBinding.layoutScroll
        collapsingToolbar = mViewBinding.toolbarLayout
    }

    companion object Factory {
        fun create(stock: Stock, tradeType: Int, tradeConfig: TradeConfig?): TradeOrderProFragment {
            // Hands a new instance to the base class's create, along with the stock, trade type
            // and config.
            return BaseTradeOrderFragment.create(stock, tradeType, tradeConfig, TradeOrderProFragment())
        }
    }
}
