/*
 * A base class for quote fragments that share one StockDetailViewModel, scoped to the nearest
 * StockDetailFragment ancestor, so every fragment under that ancestor gets the same instance.
 * onCreate resolves the view model before the superclass runs, and getBundleData sets quoteType
 * from config.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.quote.network.util.ConfigManager

open class BaseQuoteFragment<T : ViewBinding?> : BaseBindFragment<T>() {

    /**
     * This is 2 when the config reports isSupportFuTu and 1 otherwise, and it is only reassigned
     * in getBundleData.
     */
    protected var quoteType = 1
    protected var tabFragment: BaseFragment? = null
    protected lateinit var viewModel: StockDetailViewModel

    private fun initViewModel() {
        val fragment = findStockDetailFragment()
        viewModel = ViewModelProvider(fragment).get(StockDetailViewModel::class.java)
    }

    /**
     * The direct parent is checked first, then each further ancestor; if none is a
     * StockDetailFragment, this fragment is returned, and the view model becomes private to it.
     */
    protected fun findStockDetailFragment(): Fragment {
        val parent = parentFragment
        if (parent is StockDetailFragment) {
            return parent
        }
        // 检查父父 Fragment
        var grandParent = parent?.parentFragment
        while (grandParent != null) {
            if (grandParent is StockDetailFragment) {
                return grandParent
            }
            grandParent = grandParent.parentFragment
        }

        return this
    }

    override fun getBundleData() {
        super.getBundleData()
        quoteType = if (ConfigManager.getsInstance().getConfig().isSupportFuTu) {
            2
        } else 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so that viewModel is initialized before the superclass's
        // onCreate runs.
        initViewModel()
        super.onCreate(savedInstanceState)
    }

    companion object
}
