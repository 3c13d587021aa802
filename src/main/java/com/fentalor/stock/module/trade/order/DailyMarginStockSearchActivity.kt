/*
 * Runs a stock search screen where the user types a keyword and picks a stock from the results.
 * The pick is posted as a StockSelectedEvent on the RxBus and the screen closes. Each keyword
 * change sends a quote stream request limited to the current market. Each response goes through
 * applyResults into the shared stockList and the adapter, which then shows either the result list
 * or the empty view. Tabs of intraday market fragments choose the market: switching tabs rewrites
 * market and reruns the search for the current text. The disposable field links consecutive
 * searches so that a newer request can cancel a pending one.
 */
package com.fentalor.stock.module.trade.order

import dialogs.DialogHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityDailyMarginStockSearchBinding
import com.fentalor.stock.views.adapter.FragmentAdapter
import com.fentalor.stock.module.quote.optional.OptIntradayStockMarketFragment
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.SimpleTextWatcher
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.SuccessObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.StocksStream
import event.StockSelectedEvent
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.disposables.Disposable

class DailyMarginStockSearchActivity : BaseBindActivity<ActivityDailyMarginStockSearchBinding>() {
    /**
     * Holds "hk" or "us". It is set from the intent, rewritten on each tab selection, and sent as
     * the only market in every search request.
     */
    private lateinit var market: String
    private val searchKeyEt: EditText by lazy { findViewById(R.id.search_key_et) }
    private val searchClearIv: ImageView by lazy { findViewById(R.id.search_clear_iv) }
    private val searchCancelTv: TextView by lazy { findViewById(R.id.search_cancel_tv) }
    private val searchContentLayout: LinearLayout by lazy { findViewById(R.id.search_content_layout) }
    private val searchRecyclerView: RecyclerView by lazy { findViewById(R.id.search_recycler_view) }
    private val searchEmpty: View by lazy { findViewById(R.id.search_empty) }

    /**
     * Subscription of the most recent search request, so the next search can dispose it if it is
     * still pending.
     */
    private var disposable: Disposable? = null
    private lateinit var adapter: DailyMarginSearchAdapter
    /**
     * Backing list handed to the adapter; item clicks index into it, so it must match what the
     * adapter shows.
     */
    private val stockList = mutableListOf<Stock>()

    companion object {}

    override fun initBaseData() {
        super.initBaseData()
        // Falls back to "hk" when the caller passes no "key_market" extra.
        market = intent.getStringExtra("key_market") ?: "hk"
    }

    override fun initBaseView() {
        super.initBaseView()

        val fragments: List<BaseFragment>
        val tabTitles: Array<String>
        // Both intraday accounts give two tabs (hk, us), an hk account alone gives hk only, and
        // every other case, including neither account, gives a single us tab.
        if (SingleManager.getUserInfo()
                .isIntradayAccount("hk") && SingleManager.getUserInfo()
                .isIntradayAccount("us")
        ) {
            fragments = listOf(
                OptIntradayStockMarketFragment.newInstance("hk", true),
                OptIntradayStockMarketFragment.newInstance("us", true)
            )
            tabTitles = arrayOf(
                ResourceUtils.getString(R.string.hk_stock),
                ResourceUtils.getString(R.string.us_stock)
            )
        } else if (SingleManager.getUserInfo().isIntradayAccount("hk")) {
            fragments = listOf(OptIntradayStockMarketFragment.newInstance("hk", true))
            tabTitles = arrayOf(ResourceUtils.getString(R.string.hk_stock))
        } else {
            fragments = listOf(OptIntradayStockMarketFragment.newInstance("us", true))
            tabTitles = arrayOf(ResourceUtils.getString(R.string.us_stock))
        }

        mViewBinding.viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments)
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager, tabTitles)
        // Opens tab 0 when market is "hk" or there is only one tab, otherwise tab 1. For example,
        // market "us" with both tabs selects index 1, while market "us" with one tab selects 0.
        mViewBinding.tabLayout.setCurrentTab(if ("hk" == market || fragments.size == 1) 0 else 1)
        mViewBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Page index 0 becomes "hk" and any other index becomes "us".
                market = if (position == 0) {
                    "hk"
                } else {
                    "us"
                }

                // Hides the old market's results before rerunning the current text against the
                // newly selected market.
                searchRecyclerView.visibility = View.GONE
                search(searchKeyEt.text.toString())
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        searchClearIv.setOnClickListener { searchKeyEt.setText("") }
        searchCancelTv.setOnClickListener {
            searchKeyEt.setText("")
            searchKeyEt.clearFocus()

            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(searchKeyEt.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // The cancel button is visible only while the search field has focus.
        searchKeyEt.setOnFocusChangeListener { v, hasFocus -> searchCancelTv.visibility = if (hasFocus) View.VISIBLE else View.GONE }
        searchKeyEt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Non-empty text starts a search. Empty text sends no request: it hides the clear
                // icon and the content area and empties the list.
                if (!TextUtils.isEmpty(s)) {
                    searchClearIv.visibility = View.VISIBLE
                    searchContentLayout.visibility = View.VISIBLE
                    search(s.toString())
                } else {
                    searchClearIv.visibility = View.GONE
                    searchContentLayout.visibility = View.GONE
                    stockList.clear()
                    adapter.setDataList(stockList)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        searchRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = DailyMarginSearchAdapter(this)
        searchRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : SimpleRecyclerAdapter.OnItemClickListener<Stock> {
            override fun onItemClick(
                position: Int,
                data: Stock?
            ) {
                // Checks the position against stockList and reads the stock from it rather than
                // using the passed data.
                if (position in 0 until stockList.size) {
                    val selectStock: Stock = stockList[position]
                    SingleManager.getRxBus().post(StockSelectedEvent(selectStock))
                    finish()
                }
            }
        })
    }


    private fun search(keyword: String) {
        // Drops keywords that no longer match the field's text, so only the text currently shown
        // is searched.
        if (!TextUtils.equals(keyword, searchKeyEt.text.toString())) {
            return
        }
        // The adapter keeps this keyword so that the response handler can later tell whether a
        // result is stale.
        adapter.setKeyword(keyword)
        var delay: Long = 0
        // Cancel a pending request and wait briefly before sending the new one
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
                // The 200 ms wait applies only when the previous request was still pending. A
                // first search, or one after a completed request, is sent with no delay.
                delay = 200
            }
        }

        val stksStream = QuoteManager.buildStocksStream(
            keyword,
            0,
            50,
            arrayOf(market),
            null,
            intArrayOf(1),
            2
        )
        QuoteModelHelper.getQuoteManager().requestStream(stksStream)
            .delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SuccessObserver<StocksStream>() {
                override fun onSuccess(stocksStream: StocksStream) {
                    super.onSuccess(stocksStream)
                    if (stocksStream.isSuccessed) {
                        // A response for a keyword other than the adapter's current one, or one
                        // with no stocks, is shown as empty. This keeps a late answer to an older
                        // keyword from replacing newer results.
                        if (stocksStream.keyword != adapter.currentKeyword() || stocksStream.stocks == null) {
                            applyResults(null)
                        } else {
                            // Copies the stream's stocks into a fresh list before handing them to
                            // applyResults.
                            val list: MutableList<Stock> = ArrayList()
                            for (stock in stocksStream.stocks) {
                                list.add(stock)
                            }
                            applyResults(list)
                        }
                    } else {
                        // A failed response clears the results and shows the empty view.
                        applyResults(null)
                        if (stocksStream.error != null) {
                            // Every failure except error code 806000 also shows a network error
                            // toast.
                            if (stocksStream.error.errorCode != 806000) {
                                DialogHelper.showStringToast(R.string.network_error_try_again)
                            }
                        }
                    }
                }

                // A stream error only shows the toast; the list keeps its previous contents.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    DialogHelper.showStringToast(R.string.network_error_try_again)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Saved so that the next search call can cancel this request if it is still
                    // pending.
                    disposable = d
                }
            })
    }

    /**
     * Replaces stockList with the given stocks; null is treated as an empty result.
     */
    private fun applyResults(stocks: List<Stock>?) {
        stockList.clear()
        stocks?.let { stockList.addAll(it) }
        adapter.setDataList(stockList)
        // Chooses between the empty view and the list based on the adapter's item count after
        // setDataList.
        if (adapter.itemCount == 0) {
            showEmptyResult()
        } else {
            showResultList()
        }
    }

    private fun showEmptyResult() {
        searchEmpty.visibility = View.VISIBLE
        searchRecyclerView.visibility = View.GONE
    }

    private fun showResultList() {
        searchEmpty.visibility = View.GONE
        searchRecyclerView.visibility = View.VISIBLE
    }
}
