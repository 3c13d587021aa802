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
import com.fentalor.stock.module.trade.exchange.CurrencyExchangeActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.yx.basic.common.ApiUrls
import io.reactivex.rxjava3.disposables.Disposable
import menu.FooterFunctionItem

/**
 * The function grid of an asset page for [market]: the built-in entries (deposit, currency
 * exchange), followed on the multi-asset page by the entries the server configures
 * (get-app-system/v1), and the ways those entries open their links.
 */
class HoldFunctionModel @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val market: String,
    private val fromMultiAssetPage: Boolean = false
) {

    private val functionItemsLiveData = MutableLiveData<List<Any>>()
    private var moreFunctions: List<SystemConfigOtherResponse.MoreFunction> = emptyList()
    private var moreFunctionsStale = true
    private var requestDisposable: Disposable? = null

    private val builtInItems: List<FooterFunctionItem> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(
            FooterFunctionItem(activity.getString(R.string.op_deposit), R.drawable.ic_empty_deposit) {
                CommonWebViewActivity.startWithTitleAndUrl(activity, activity.getString(R.string.op_deposit),
                    ApiUrls.fullUrl("/transaction/open-account-sg/deposit.html#/"))
            },
            FooterFunctionItem(activity.getString(R.string.currency_exchange), R.drawable.ic_exchange_direction) {
                CurrencyExchangeActivity.start(activity, market)
            }
        )
    }

    fun functionItems(): LiveData<List<Any>> = functionItemsLiveData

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
        functionItemsLiveData.postValue(builtInItems + moreFunctions)
    }

    companion object {
        /** The service id under which the server keeps the asset page's functions. */
        private const val MORE_FUNCTION_SERVICE_ID = "more-function"
    }
}
