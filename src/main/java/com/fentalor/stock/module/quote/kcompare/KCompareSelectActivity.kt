/*
 * Lets the user search for stocks, pick up to three of them, and draw their K-line charts together
 * in a MultiKlineView. Typing runs doSearch, which turns each hit into a GreyFlag and marks it if
 * it is already picked. Tapping a hit in either list changes selectedStocks and redraws both
 * adapters. The code then checks permissions. If the no-permission panel is shown it stops there,
 * and otherwise getMultiKlineData merges one request per picked stock and hands the resulting map
 * to the chart. The two lists share GreyFlag objects, and each flag's isSelected must match
 * whether it is in selectedStocks.
 */
package com.fentalor.stock.module.quote.kcompare

import skin.support.content.res.SkinCompatResources
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.MultiKlineActivity
import com.fentalor.stock.module.quote.view.MultiKlineView
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.views.SimpleTextWatcher
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.common.rx.SuccessObserver
import com.yx.basic.model.http.engine.base.ThreadSwitcher
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.QuoteHttpLoader
import com.yx.quote.conduct.http.api.response.KLineResponse
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.KLineData
import com.yx.quote.domainmodel.stream.StocksStream
import dialogs.DialogHelper
import feature.FeatureKey
import flag.GreyFlag
import io.reactivex.rxjava3.core.Observable
import router.LinkOpener
import stockmodel.StockKinds
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class KCompareSelectActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, code: String?) {
            context.startActivity(
                Intent(context, KCompareSelectActivity::class.java).apply {
                    putExtra(
                        "key_stock_id",
                        code
                    )
                }
            )
        }
    }

    /**
     * Holds the subscription of the latest search request, so doSearch can cancel it while it is
     * still running.
     */
    private var disposable: Disposable? = null

    /**
     * Each view is looked up through findViewById on first access, so it must not be used before
     * the content view holding these ids is set.
     */
    private val searchKeyEt by lazy { findViewById<EditText>(R.id.search_key_et) }
    private val searchClearIv by lazy { findViewById<ImageView>(R.id.search_clear_iv) }
    private val searchRecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_stock_search) }
    private val selectedRecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_stock_selected) }
    private val emptyView by lazy { findViewById<View>(R.id.tv_empty) }
    private val selectedTitleGroup by lazy { findViewById<Group>(R.id.group_selected_title) }
    private val multiKlineView by lazy { findViewById<MultiKlineView>(R.id.multi_kline_view) }
    private val toLandIv by lazy { findViewById<ImageView>(R.id.iv_to_land) }
    private val stateLayout by lazy { findViewById<StateLayout>(R.id.state_layout) }
    private val noPermissionLayout by lazy { findViewById<View>(R.id.no_permission_layout) }
    private val bgIv by lazy { findViewById<ImageView>(R.id.bg_iv) }
    private val tipsTv by lazy { findViewById<TextView>(R.id.tips_tv) }
    private val btnTv by lazy { findViewById<TextView>(R.id.btn_tv) }

    override fun getLayoutId() = R.layout.activity_k_compare_search

    /**
     * The current search hits, reassigned to the search adapter after every change.
     */
    private val searchResults: MutableList<GreyFlag> = ArrayList()
    /**
     * The user's picks in display order; the position of a stock here is its key in kLineDataMap.
     * The limit of three is enforced only in the search-list click handler.
     */
    private val selectedStocks: MutableList<GreyFlag> = ArrayList()

    private lateinit var selectedAdapter: KSearchAdapter
    private lateinit var searchAdapter: KSearchAdapter

    private var quoteHttpLoader: QuoteHttpLoader = QuoteModelHelper.getHttpLoader()

    /**
     * Chart data keyed by position in selectedStocks; each load clears it and refills it.
     */
    private var kLineDataMap: MutableMap<Int, List<KLineData>> = mutableMapOf()

    override fun finish() {
        super.finish()
        // Hides the soft keyboard using the search field's window token.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchKeyEt.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun initBaseView() {
        super.initBaseView()
        searchClearIv.setOnClickListener { searchKeyEt.setText("") }
        // Handles the panel button in the same order refreshPermissionState uses to pick its text.
        // A logged-out user goes to login, and a user with no account opens the trade link. An
        // undeclared user fills in the statement, then user info is reloaded and the panel is
        // recomputed. A permission below the highest level just reloads user info and recomputes
        // the panel. Any other case opens the trade link.
        btnTv.setOnClickListener {
            // Bit 0x2 of extendStatus is read as the declared flag. It is read before the login
            // check but used only after it.
            val isDeclared = (SingleManager.getUserInfo().extendStatus and 0x2) == 0x2
            if (!SingleManager.getUserInfo().isLogin()) {
                LoginActivity.start(this)
                return@setOnClickListener

            } else if (!SingleManager.getUserInfo().isOpenedAccount()) {
                LinkOpener.open(this, "fentaLor-goto://main_trade")
                return@setOnClickListener
            }
            if (!isDeclared) {
                UsQuoteStatementActivity.startForResult(this) { _, _, _, _ ->
                    TradeAuthUtil.refreshUserInfoWithLoading(
                        this,
                        true,
                        bindToLifecycle()
                    ) {
                        refreshPermissionState()
                    }
                }
            } else if (SingleManager.getUserInfo().usIndexQuotePermission
                < SingleManager.getUserInfo().highestUSIndexQuotePermission
            ) {
                TradeAuthUtil.refreshUserInfoWithLoading(
                    this,
                    true,
                    bindToLifecycle()
                ) {
                    refreshPermissionState()
                }
            } else {
                LinkOpener.open(this, "fentaLor-goto://main_trade")
            }
        }
        searchKeyEt.addTextChangedListener(object : SimpleTextWatcher() {
            // Non-empty text starts a search and shows the clear icon. Empty text hides the icon,
            // clears the hits and shows the empty view.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    searchClearIv.visibility = View.VISIBLE
                    doSearch(s.toString())
                } else {
                    searchClearIv.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                    searchResults.clear()
                    searchAdapter.dataList = searchResults
                    searchAdapter.notifyDataSetChanged()
                }
            }
        })

        // The chart and the landscape icon both open the full screen with a fresh list of the
        // picked Stock objects.
        multiKlineView.setOnClickListener {
            MultiKlineActivity.start(
                this,
                ArrayList(selectedStocks.map { it.data })
            )
        }

        toLandIv.setOnClickListener {
            MultiKlineActivity.start(
                this,
                ArrayList(selectedStocks.map { it.data })
            )
        }
        // The search adapter is built first; initSelectedList then builds the selected adapter,
        // which the search click handler also uses.
        initSearchAdapter()
        initSelectedList()
    }

    private fun initSearchAdapter() {
        searchAdapter = KSearchAdapter(this@KCompareSelectActivity)
        searchRecyclerView.adapter = searchAdapter
        // Tapping a picked hit removes it and clears its flag. Tapping an unpicked hit adds it
        // unless three are already picked. In that case charts_stock_select_max is shown and the
        // handler returns before any view is touched.
        searchAdapter.setOnItemClickListener { _, stock ->
            if (stock.isSelected) {
                selectedStocks.remove(stock)
                stock.isSelected = false
            } else {
                if (selectedStocks.size >= 3) {
                    DialogHelper.showStringMessage(R.string.charts_stock_select_max)
                    return@setOnItemClickListener
                }
                selectedStocks.add(stock)
                stock.isSelected = true
            }
            searchAdapter.notifyDataSetChanged()

            selectedAdapter.dataList = selectedStocks
            selectedAdapter.notifyDataSetChanged()
            selectedTitleGroup.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE
            stateLayout.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE

            // refreshPermissionState returns true when the no-permission panel is shown. Charts
            // are loaded only when it is hidden.
            if (!refreshPermissionState()) {
                getMultiKlineData()
            }
        }
    }

    /**
     * Builds one K-line request per picked stock with the arguments passed as they stand. Each
     * position gets an empty list first, so the map has an entry for every stock even if that
     * stock's data never arrives. Example: with picks A and B the map starts as {0: [], 1: []}. If
     * only B answers, it ends as {0: [], 1: B's data}.
     */
    private fun getMultiKlineData() {
        if (selectedStocks.isEmpty()) return
        kLineDataMap.clear()
        val list = selectedStocks.mapIndexed { index, stock ->
            val load = quoteHttpLoader.queryKLineDatas(
                stock.data, "7", "0", "1", "220",
                SingleManager.getUserInfo()
                    .getQuotePermission(stock.data.market)
            )
            // Every selected stock gets an entry until its data arrives
            kLineDataMap[index] = emptyList()
            load
        }
        if (list.isEmpty()) return
        // Loading stays on screen until onComplete shows the content or onError shows the error
        // state.
        stateLayout.showLoading()
        // merge runs all requests at once and emits the responses in the order they arrive. If one
        // request fails, the whole stream ends in onError and setData is not called.
        Observable.merge(list)
            .compose(ThreadSwitcher.transformer())
            .subscribe(object : NextObserver<QuoteHttpResponse<KLineResponse>>() {
                override fun onNext(t: QuoteHttpResponse<KLineResponse>) {
                    super.onNext(t)
                    val response: KLineResponse? = t.data
                    val kLineDatas = response?.toKLineDatas()
                    if (response != null && kLineDatas != null) {
                        // The position is looked up in the current selectedStocks by code and
                        // market when the response arrives. A response whose stock was removed
                        // meanwhile is dropped.
                        val index = selectedStocks.indexOfFirst {
                            it.data.code == response.code &&
                                it.data.market == response.market
                        }
                        if (index >= 0) {
                            kLineDataMap[index] = kLineDatas
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    stateLayout.showError()
                }

                override fun onComplete() {
                    super.onComplete()
                    stateLayout.showContent()
                    // The map and the stock list are handed over together, keyed by the same
                    // positions.
                    multiKlineView.setData(
                        kLineDataMap,
                        ArrayList(selectedStocks.map { it.data })
                    )
                }
            })
    }

    /**
     * A null list is treated as no hits. The empty view follows the adapter's itemCount once the
     * new list is set.
     */
    private fun updateSearchResults(stocks: List<GreyFlag>?) {
        searchResults.clear()
        if (stocks != null) {
            searchResults.addAll(stocks)
        }
        searchAdapter.dataList = searchResults
        if (searchAdapter.itemCount == 0) {
            showEmptyView()
        } else {
            hideEmptyView()
        }
    }

    private fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    /**
     * Runs only if the text that triggered the call still matches the field, so calls for text
     * that has since changed are dropped.
     */
    private fun doSearch(mathCode: String) {
        val searchText: String = searchKeyEt.getText().toString()
        if (!TextUtils.equals(mathCode, searchText)) {
            return
        }
        // The keyword stored on the adapter is compared later with the keyword of the response, so
        // late results for an older query are thrown away.
        searchAdapter.setKeyword(searchText)
        // The first search, or one made after the previous request has finished, runs without
        // delay. If a request is still running, it is cancelled and the new one waits 200 ms.
        var debounce: Long = 0
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            debounce = 200
        }
        // Markets and excluded types come from the feature strategy, so what can be searched
        // follows the enabled features.
        val excludeTypes: IntArray = SingleManager.getFeatureStrategy().getCompareExcludeTypes().toIntArray()
        val builder = QuoteManager.buildStocksStream(
            mathCode, 0, 50,
            SingleManager.getFeatureStrategy().getOptionalMarkets()
                .toTypedArray(),
            null, null, null, null, 0, null, null, excludeTypes
        )
        // setExcludeNotSHSC(1) is applied only when OPTIONAL_ZHT is on and OPTIONAL_CN is off.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_ZHT)) {
            if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_CN)) {
                builder.setExcludeNotSHSC(1)
            }
        }
        QuoteModelHelper.getQuoteManager().requestStream(builder)
            .delay(debounce, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SuccessObserver<StocksStream>() {
                // Keeps the handle so the next doSearch can cancel this request.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }

                // On success with a matching keyword, each stock is wrapped and marked selected if
                // a picked stock has the same id, so the ticks survive a new query. A keyword
                // mismatch or null stocks clears the list. A failed stream also clears it; error
                // code 806000 shows no toast, any other code shows the network toast, and a null
                // error shows nothing.
                override fun onSuccess(stocksStream: StocksStream) {
                    super.onSuccess(stocksStream)
                    if (stocksStream.isSuccessed) {
                        val stocks = stocksStream.stocks
                        if (stocksStream.keyword == searchAdapter.keyword && stocks != null) {
                            val greyData = ArrayList<GreyFlag>()
                            for (stock in stocks) {
                                val greyFlag = GreyFlag(stock)
                                greyFlag.isSelected = selectedStocks.find {
                                    it.data.id == stock.id
                                } != null
                                greyData.add(greyFlag)
                            }
                            updateSearchResults(greyData)
                        } else {
                            updateSearchResults(null)
                        }
                    } else {
                        updateSearchResults(null)
                        if (stocksStream.error != null) {
                            when (stocksStream.error.errorCode) {
                                806000 -> {}
                                else -> {
                                    DialogHelper.showStringToast(R.string.network_error_try_again)
                                }
                            }
                        }
                    }
                }

                // A transport error shows the toast and leaves the current hits as they are.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    DialogHelper.showStringToast(R.string.network_error_try_again)
                }
            })
    }

    /**
     * A stock id from the intent is added as an already-selected pick, and its charts are
     * requested at once, without a permission check here. The selected title group is left as it
     * was.
     */
    private fun initSelectedList() {
        val stockId = intent.getStringExtra("key_stock_id")
        val preselectedStock = if (stockId != null) Stock.newStock(stockId) else null
        if (preselectedStock != null) {
            val flag = GreyFlag(preselectedStock)
            flag.isSelected = true
            selectedStocks.add(flag)
            stateLayout.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE
            getMultiKlineData()
        }
        selectedAdapter = KSearchAdapter(this@KCompareSelectActivity)
        selectedAdapter.dataList = selectedStocks
        selectedRecyclerView.adapter = selectedAdapter
        // Removing a pick also clears isSelected on the equal entry in searchResults, so the
        // search list drops its tick. When the last pick is removed, getMultiKlineData returns at
        // once and the state layout is hidden.
        selectedAdapter.setOnItemClickListener { _, stock ->
            selectedStocks.remove(stock)
            selectedAdapter.dataList = selectedStocks
            selectedAdapter.notifyDataSetChanged()

            searchResults.find { it == stock }?.let {
                it.isSelected = false
            }
            searchAdapter.notifyDataSetChanged()

            selectedTitleGroup.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE
            stateLayout.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE

            if (!refreshPermissionState()) {
                getMultiKlineData()
            }
        }
    }

    /**
     * The panel shows only when at least one pick is a US index and usIndexQuotePermission is not
     * 2. The text follows the first check that fails: no account, then not declared, then
     * permission below the highest level. If none of these fails, the text is left unchanged.
     * Example: an open, declared account with permission 1 and highest 2 gets permission_msg_short
     * and get_permission, and the method returns true.
     */
    private fun refreshPermissionState(): Boolean {
        val isUsIndex = selectedStocks.any { StockKinds.isUsIndex(it.data) }

        val isDeclared = (SingleManager.getUserInfo().extendStatus and 0x2) == 0x2
        val needShowNoPermissionLayout = isUsIndex &&
            SingleManager.getUserInfo().usIndexQuotePermission != 2
        noPermissionLayout.visibility =
            if (!needShowNoPermissionLayout) View.GONE else View.VISIBLE
        if (needShowNoPermissionLayout) {
            if (!SingleManager.getUserInfo().isOpenedAccount()) {
                tipsTv.text = ResourceUtils.getString(R.string.us_index_quote_open_account_tip)
                btnTv.text = ResourceUtils.getString(R.string.quote_open_account)
            } else if (!isDeclared) {
                tipsTv.text = ResourceUtils.getString(R.string.quote_declare_tips)
                btnTv.text = ResourceUtils.getString(R.string.quote_declare)
            } else if (SingleManager.getUserInfo().usIndexQuotePermission
                < SingleManager.getUserInfo().highestUSIndexQuotePermission
            ) {
                tipsTv.text = ResourceUtils.getString(R.string.permission_msg_short)
                btnTv.text = ResourceUtils.getString(R.string.get_permission)
            }
            // Off the default skin, the background image is replaced by the plain foreground color.
            if (!SkinCompatResources.getInstance().isDefaultSkin) {
                bgIv.setImageDrawable(null)
                bgIv.setBackgroundColor(ResourceUtils.getColor(R.color.colorForeground))
            }
        }
        return needShowNoPermissionLayout
    }

    override fun isHideKeyboardOnOutEdit(): Boolean {
        return true
    }

    /**
     * User info is read again on each resume, so changes made on other screens, such as logging in
     * or declaring, update the panel when the user returns.
     */
    override fun onResume() {
        super.onResume()
        refreshPermissionState()
    }
}
