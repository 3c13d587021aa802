/*
 * Opens on a stock id taken from the intent and sets up the activity-scoped TickDealViewModel with
 * the stock, grey type and tick source. It then builds the tick list, hosts DealStaticsFragment in
 * deal_container and switches between the two with the tab layout. The ticks are loaded and the
 * realtime feed subscribed at the end of initBaseView, and onDestroy disposes the tick
 * subscription. Both start overloads pass these values as intent extras.
 */
package com.fentalor.stock.module.quote.stockquote.tickanddeal

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTickDealBinding
import com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter
import com.fentalor.stock.utils.ResourceUtils
import com.google.android.material.tabs.TabLayout
import com.yx.basic.base.BaseBindActivity
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType

/**
 * Ticks and deal statistics of one stock, as two tabs: the tick list fed by TickDealViewModel and
 * the DealStaticsFragment, which shares that view model.
 */
class TickDealActivity : BaseBindActivity<ActivityTickDealBinding>() {

    /**
     * Lazy and scoped to this activity: the same instance the hosted fragments obtain through
     * ViewModelProvider on the activity.
     */
    private val viewModel by lazy { ViewModelProvider(this)[TickDealViewModel::class.java] }
    private lateinit var tickAdapter: TickTradeAdapter

    override fun initBaseView() {
        super.initBaseView()
        // A missing or unknown id closes the activity, and the rest of the setup does not run.
        val stock = Stock.newStock(intent.getStringExtra(KEY_STOCK)) ?: run {
            finish()
            return
        }
        // 0 when absent, the value the shorter start overload passes.
        val marketStatus = intent.getIntExtra(KEY_MARKET_STATUS, 0)
        viewModel.updateStock(stock, intent.getIntExtra(KEY_GREY_TYPE, 1))
        viewModel.requestMode = intent.getIntExtra(KEY_TICK_SOURCE, 1)

        tickAdapter = TickTradeAdapter(this)
        tickAdapter.setMarket(stock.market)
        tickAdapter.setMarketStatus(marketStatus)
        tickAdapter.setShowingDirection(true)
        mViewBinding.tickList.layoutManager = LinearLayoutManager(this)
        mViewBinding.tickList.adapter = tickAdapter
        // A null tick list shows as empty.
        viewModel.tickListLiveData.observe(this) { tickAdapter.setDataList(it ?: emptyList()) }
        // the ticks compare with the previous close once the quote brings it (rows drawn before are drawn again)
        viewModel.quoteAvailableLiveData.observe(this) {
            tickAdapter.setClosePrice(viewModel.prevClose, viewModel.nowPrice)
            tickAdapter.notifyDataSetChanged()
        }

        // commitNow attaches the fragment before the tabs are set up. The AllowingStateLoss form
        // does not throw if the state has already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.deal_container, DealStaticsFragment.newInstance(marketStatus))
            .commitNowAllowingStateLoss()

        // the titles' colours through the skin (the night skin has light ones)
        mViewBinding.tabLayout.tabTextColors = ResourceUtils.getColorStateList(this, R.color.mtrl_tabs_legacy_text_color_selector)
        mViewBinding.tabLayout.addTab(mViewBinding.tabLayout.newTab().setText(R.string.tick_detail))
        mViewBinding.tabLayout.addTab(mViewBinding.tabLayout.newTab().setText(R.string.deal_statistics))
        // TabLayout selects the first tab added on its own. Selecting tab 0 below is therefore a
        // reselection, which this listener ignores.
        mViewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        val tab = intent.getIntExtra(KEY_TAB, 0)
        mViewBinding.tabLayout.getTabAt(tab)?.select()
        // Called directly because selecting an already-selected tab does not reach onTabSelected.
        // A tab outside 0..1 gives a null getTabAt, so no tab changes.
        showTab(tab)

        viewModel.loadTicks()
        viewModel.subscribeRealtime()
    }

    /**
     * 0 shows the tick list and 1 the statistics container; any other value hides both.
     */
    private fun showTab(position: Int) {
        mViewBinding.tickList.visibility = if (position == 0) View.VISIBLE else View.GONE
        mViewBinding.dealContainer.visibility = if (position == 1) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the tick subscription started by loadTicks/subscribeRealtime.
        viewModel.disposeTickDisposable()
    }

    companion object {
        private const val KEY_STOCK = "key_stock"
        private const val KEY_TAB = "key_tab"
        private const val KEY_GREY_TYPE = "key_grey_type"
        private const val KEY_MARKET_STATUS = "key_market_status"
        private const val KEY_TICK_SOURCE = "key_tick_source"

        /** tab 0 shows the ticks, 1 the deal statistics. */
        @JvmStatic
        fun start(context: Context, stock: Stock, tab: Int, @GreyType greyType: Int, marketStatus: Int, tickSource: Int) {
            // Only the stock's id travels in the intent; initBaseView rebuilds the stock with
            // Stock.newStock.
            context.startActivity(
                Intent(context, TickDealActivity::class.java)
                    .putExtra(KEY_STOCK, stock.id)
                    .putExtra(KEY_TAB, tab)
                    .putExtra(KEY_GREY_TYPE, greyType)
                    .putExtra(KEY_MARKET_STATUS, marketStatus)
                    .putExtra(KEY_TICK_SOURCE, tickSource)
            )
        }

        @JvmStatic
        fun start(context: Context, stock: Stock, tab: Int, @GreyType greyType: Int, tickSource: Int) {
            // Starts without a market status, which is sent as 0.
            start(context, stock, tab, greyType, 0, tickSource)
        }
    }
}
