package com.fentalor.stock.module.trade.hold.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fentalor.stock.R
import com.fentalor.stock.module.config.api.ConfigLoader
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.api.response.parseMoreFunctionSection
import com.fentalor.stock.module.trade.bean.ISortFunctionItem
import com.fentalor.stock.module.trade.FundAllocationActivity
import com.fentalor.stock.module.trade.exchange.CurrencyExchangeActivity
import com.fentalor.stock.module.trade.hold.EndOrderActivity
import com.fentalor.stock.module.trade.hold.MoreActivity
import com.fentalor.stock.module.trade.order.AllOrderActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import app.util.KeyValueStore
import com.yx.basic.common.ApiUrls
import io.reactivex.rxjava3.disposables.Disposable
import menu.FooterFunctionItem

/**
 * The function grid of an asset page for [market]: the built-in entries (deposit, currency
 * exchange, cash transfer, order history, statements), followed on the multi-asset page by the entries the server configures
 * (get-app-system/v1), and the ways those entries open their links. The grid shows the home
 * functions (at most nine, in the order saved on the all-functions page, [MoreActivity]) and then
 * the entry that opens that page.
 */
class HoldFunctionModel @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val market: String,
    private val fromMultiAssetPage: Boolean = false
) {

    private val functionItemsLiveData = MutableLiveData<List<Any>>()
    private val sortedFunctionsLiveData = MutableLiveData<List<ISortFunctionItem>>()
    private val moreFunctionsLiveData = MutableLiveData<List<SystemConfigOtherResponse.MoreFunction>>()
    private var moreFunctions: List<SystemConfigOtherResponse.MoreFunction> = emptyList()
    private var moreFunctionsStale = true
    private var requestDisposable: Disposable? = null

    private val builtInItems: List<FooterFunctionItem> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(
            FooterFunctionItem(activity.getString(R.string.op_deposit), R.drawable.ic_empty_deposit, null, 200, "deposit") {
                CommonWebViewActivity.startWithTitleAndUrl(activity, activity.getString(R.string.op_deposit),
                    ApiUrls.fullUrl("/transaction/open-account-sg/deposit.html#/"))
            },
            FooterFunctionItem(activity.getString(R.string.currency_exchange), R.drawable.ic_exchange_direction, null, 201, "currency_exchange") {
                CurrencyExchangeActivity.start(activity, market)
            },
            FooterFunctionItem(activity.getString(R.string.trade_fund_transfer), R.drawable.transaction, null, 202, "fund_transfer") {
                FundAllocationActivity.start(activity, market)
            },
            FooterFunctionItem(activity.getString(R.string.order_history), R.drawable.trade_history, null, 100, "order_history") {
                AllOrderActivity.startHistory(activity, market, getAccountTypes().map { it.accountType }, AllOrderActivity.OrderType.ORDER,
                    getAccountTypes().firstOrNull { it.market == market } ?: getHk(), true)
            },
            FooterFunctionItem(activity.getString(R.string.statement), R.drawable.icon_end_order_stock, null, 101, "statement") {
                EndOrderActivity.start(activity)
            }
        )
    }

    private val moreItem: FooterFunctionItem by lazy(LazyThreadSafetyMode.NONE) {
        FooterFunctionItem(activity.getString(R.string.more), R.drawable.ic_more, null, 0, "more") {
            MoreActivity.start(activity, market, fromMultiAssetPage)
        }
    }

    fun functionItems(): LiveData<List<Any>> = functionItemsLiveData

    /** The built-in functions by section, for the all-functions page. */
    fun getSortedFunctionList(): List<FooterFunctionItem> = builtInItems.sortedBy { it.category }

    /** The home functions, published by [refreshMoreFunctions]. */
    fun getSortedFunctions(): LiveData<List<ISortFunctionItem>> = sortedFunctionsLiveData

    /** The server's entries, published by [requestMoreFunctions]. */
    fun getMoreFunctionsData(): LiveData<List<SystemConfigOtherResponse.MoreFunction>> = moreFunctionsLiveData

    /** Publishes the home functions again from the saved order; [request] asks the server's entries again too. */
    fun refreshMoreFunctions(request: Boolean) {
        sortedFunctionsLiveData.value = homeFunctions()
        if (request) requestMoreFunctions(true)
    }

    /** On the multi-asset page asks the server for its entries (again if [refresh] or not loaded yet); else publishes the ones loaded. */
    fun requestMoreFunctions(refresh: Boolean) {
        if (refresh) moreFunctionsStale = true
        if (!fromMultiAssetPage || !moreFunctionsStale) {
            moreFunctionsLiveData.value = moreFunctions
            return
        }
        setLoading(true)
    }

    /** Keeps the order of the home functions in [items] and shows it on the grid. */
    fun saveSortOrder(items: List<Any>) {
        KeyValueStore.getInstance().putString(sortKey(), items.filterIsInstance<ISortFunctionItem>().joinToString(",") { it.itemId })
        refreshMoreFunctions(false)
        publishItems()
    }

    fun disposeRequest() {
        requestDisposable?.dispose()
    }

    /** The built-in entries, followed by the server's unless [builtInOnly]. */
    fun getFunctionItems(builtInOnly: Boolean): List<Any> = if (builtInOnly) builtInItems else builtInItems + moreFunctions

    /** A refresh asks the server for its entries again at the next load. */
    fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            moreFunctionsStale = true
        }
    }

    /**
     * Publishes the grid, and on the multi-asset page asks for the server's entries when they are
     * stale and no request is running; the grid is published again when they arrive.
     */
    fun setLoading(loading: Boolean) {
        if (!loading) return
        publishItems()
        if (!fromMultiAssetPage || !moreFunctionsStale || requestDisposable?.isDisposed == false) return
        requestDisposable = ConfigLoader().requestSystemConfigOther(MORE_FUNCTION_SERVICE_ID)
            .subscribe({ response ->
                if (response.isSuccess) {
                    moreFunctionsStale = false
                    moreFunctions = response.data?.flatMap { it.parseMoreFunctionSection()?.list ?: emptyList() } ?: emptyList()
                    publishItems()
                    moreFunctionsLiveData.postValue(moreFunctions)
                    sortedFunctionsLiveData.postValue(homeFunctions())
                }
            }, { })
    }

    /** A new overview publishes the grid again. */
    fun updateAssets(assets: AssetsResponse) {
        publishItems()
    }

    fun openInBrowser(context: Context?, link: String?) {
        if (context == null || link.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /** Opens [link] as a page of the app. */
    fun openLink(context: Context?, link: String?) {
        if (context == null || link.isNullOrEmpty()) return
        CommonWebViewActivity.startWithUrl(context, link)
    }

    private fun publishItems() {
        functionItemsLiveData.postValue(homeFunctions() + moreItem)
    }

    // The saved order of the functions now offered; while none is saved, the first nine of them.
    private fun homeFunctions(): List<ISortFunctionItem> {
        val offered = getFunctionItems(!fromMultiAssetPage).filterIsInstance<ISortFunctionItem>()
        val saved = KeyValueStore.getInstance().getString(sortKey(), "")
        if (saved.isNullOrEmpty()) return offered.take(MAX_HOME_FUNCTIONS)
        return saved.split(",").mapNotNull { id -> offered.firstOrNull { it.itemId == id } }.take(MAX_HOME_FUNCTIONS)
    }

    private fun sortKey() = "KEY_MORE_FUNCTION_SORT:$market"

    companion object {
        /** The service id under which the server keeps the asset page's functions. */
        private const val MORE_FUNCTION_SERVICE_ID = "more-function"
        private const val MAX_HOME_FUNCTIONS = 9
    }
}
