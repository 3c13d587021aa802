/*
 * Tab fragments reuse a view cached in the parent StockDetailFragment's pool, keyed by quoteType.
 * They only inflate a new view when there is no parent or no cached view.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.utils.log.Logger

abstract class BaseStockTabFragment : BaseFragment() {
    abstract val quoteType: Int


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A parent of any other type makes this cast throw, so only a null parent skips the pool.
        val detail: StockDetailFragment? = parentFragment as StockDetailFragment?
        if (detail != null) {
            val bufferPool = detail.childTabPool().views()
            val view = bufferPool[quoteType]
            if (view != null) {
                Logger.log(
                    TAG, "onCreateView:复用视图,子tab缓冲池:$bufferPool"
                )
                // A reused view skips super.onCreateView, so initBaseView is called directly on
                // it.
                initBaseView(view)
                return view
            }
        }
        Logger.log(TAG, "onCreateView:新建视图")
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
