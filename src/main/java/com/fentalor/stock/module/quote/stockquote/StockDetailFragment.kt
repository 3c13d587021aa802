package com.fentalor.stock.module.quote.stockquote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockDetailBinding
import com.fentalor.stock.module.quote.stockquote.port.fragment.AProfileFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.ConstituentFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.FinanceFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.FuturesFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.NewsFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.NoticeFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.OptionAnalyzeFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.PlateConstituentFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockQuoteContainerFragment
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * One page of StockDetailActivity: the stock given by KEY_MARKET and KEY_CODE, its shared
 * StockDetailViewModel and the quote container. Page views are taken from and given back to the
 * activity's stack, so swiping between stocks reuses them. Under the quote, the quote tabs
 * (BaseStockTabFragment and the constituent lists find this fragment as their parent).
 */
class StockDetailFragment : BaseFragment() {

    /** Tab views kept by quote type while this page lives. */
    class ChildTabPool {
        private val views = HashMap<Int, View>()

        fun views(): HashMap<Int, View> = views
    }

    private val tabPool = ChildTabPool()
    private var binding: FragmentStockDetailBinding? = null
    private var viewModel: StockDetailViewModel? = null

    fun childTabPool(): ChildTabPool = tabPool

    fun detailViewModel(): StockDetailViewModel? = viewModel

    @GreyType
    fun greyType(): Int = arguments?.getInt("key_grey_type", 1) ?: 1

    /** Landscape needs a quote on screen. */
    fun canRotate(): Boolean = isResumed && getQuoteInfo() != null

    fun getQuoteInfo(): QuoteInfo? = viewModel?.quoteLiveData?.value

    fun handleBackPressed(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The stock is bound before super.onCreate, because the child quote fragments read it as
        // soon as they are created.
        val stock = Stock.newStock(arguments?.getString("KEY_MARKET"), arguments?.getString("KEY_CODE"))
        viewModel = ViewModelProvider(this).get(StockDetailViewModel::class.java).also {
            if (stock != null) it.bindStock(stock)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val cache = (activity as? StockDetailActivity)?.getStackHolder()?.detailCacheList
        val b = if (cache.isNullOrEmpty()) FragmentStockDetailBinding.inflate(inflater, container, false) else cache.pop()
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.quote_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.quote_container, StockQuoteContainerFragment.newInstance(greyType()))
                .commitNowAllowingStateLoss()
        }
        // The tabs follow the stock's type, which comes with its first quote.
        var tabsShown = false
        viewModel?.quoteLiveData?.observe(viewLifecycleOwner) { quote ->
            val b = binding
            if (!tabsShown && b != null && quote?.stock != null) {
                tabsShown = true
                showTabs(b, quote.stock)
            }
        }
    }

    /**
     * The quote tabs of this stock: an index's or a plate's constituents, then the news, then a
     * stock's notices and finance (not an option's; an A-share's profile) or an index's futures page, then a US
     * option's analysis.
     */
    private fun tabs(stock: Stock): List<Pair<Int, () -> Fragment>> {
        val tabs = ArrayList<Pair<Int, () -> Fragment>>()
        if (stock.isIndexStock()) {
            tabs.add(R.string.stock_tab_constituents to { ConstituentFragment() })
        } else if (stock.isPlate()) {
            tabs.add(R.string.stock_tab_constituents to { PlateConstituentFragment() })
        }
        tabs.add(R.string.stock_tab_news to { NewsFragment() })
        if (stock.isIndexStock()) {
            tabs.add(R.string.stock_tab_futures to { FuturesFragment() })
        } else if (!stock.isPlate()) {
            tabs.add(R.string.stock_tab_notices to { NoticeFragment() })
            if (!stock.isUSStockOpt) tabs.add(R.string.stock_tab_finance to { FinanceFragment() })
            // an A-share's company profile, holders and dividends
            if (stock.isHSStock) tabs.add(R.string.stock_tab_profile to { AProfileFragment() })
        }
        // a US option's analysis (the traditional page holds it too, but that page is HK only); its
        // calculator needs the quote before its view is made
        if (stock.isUSStockOpt) {
            tabs.add(R.string.stock_tab_option_analysis to { OptionAnalyzeFragment().apply { updateQuote(getQuoteInfo()) } })
        }
        return tabs
    }

    private fun showTabs(b: FragmentStockDetailBinding, stock: Stock) {
        val tabs = tabs(stock)
        b.tabLayout.clearOnTabSelectedListeners()
        b.tabLayout.removeAllTabs()
        // the titles' colours through the skin (the night skin has light ones)
        b.tabLayout.tabTextColors = ResourceUtils.getColorStateList(requireContext(), R.color.mtrl_tabs_legacy_text_color_selector)
        tabs.forEach { b.tabLayout.addTab(b.tabLayout.newTab().setText(it.first)) }
        b.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tabs[tab.position].second)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (childFragmentManager.findFragmentById(R.id.tab_container) == null) showTab(tabs[0].second)
    }

    private fun showTab(create: () -> Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.tab_container, create()).commitNowAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val b = binding ?: return
        binding = null
        (b.root.parent as? ViewGroup)?.removeView(b.root)
        (activity as? StockDetailActivity)?.getStackHolder()?.detailCacheList?.push(b)
    }
}
