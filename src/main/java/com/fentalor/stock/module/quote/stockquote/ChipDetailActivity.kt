/*
 * Shows the chip distribution for one stock alongside its live quote. initBaseView derives a quote
 * permission and a refresh level from the stock and the user. It then loads the chip data once
 * through a lifecycle-bound stream and sends the result to the state view's error, empty or
 * content state. On content, a seek bar indexes into the distribution list and moves an indicator
 * to match. The realtime quote subscription starts in onResume and is disposed in onPause; its
 * Disposable is kept in a field so that each resubscribe drops the previous one.
 */
package com.fentalor.stock.module.quote.stockquote

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.DateUtil

import app.settings.GlobalSettingManager
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityChipDetailBinding
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData
import com.yx.quote.domainmodel.stream.ChipDistributionStream
import com.yx.quote.domainmodel.stream.RealtimeStream
import settings.KlineSettingsStore
import stockmodel.StockKinds
import chip.TradeConfig
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.disposables.Disposable

class ChipDetailActivity : BaseBindActivity<ActivityChipDetailBinding>() {

    val stock: Stock by lazy {
        // Falls back to a fixed stock when the intent carries none, so stock is never null.
        intent.getParcelableExtra(StockWarningActivity.EXTRA_STOCK) ?: Stock.newStock("hk00700")
    }
    private var disposable: Disposable? = null

    private var hasPermission = false
    private var quotePermission = 0
    private var defaultLevel = 0

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.titleBar.setLeftViewOnClickListener { onBackPressed() }
        mViewBinding.stock = stock
        mViewBinding.chipDetail = TradeConfig()
        // Low-ADR stocks get 0 and grey-flag stocks get 3 whatever the user's entitlement;
        // otherwise the user's permission for the stock's market is used.
        quotePermission = if (stock.isLowAdr) {
            0
        } else if (stock.isGrey_flag) {
            3
        } else {
            SingleManager.getUserInfo().getQuotePermission(stock.market)
        }
        // A permission of 2 or more counts as entitled; for example, 0 gives false and 3 gives
        // true.
        hasPermission = quotePermission >= 2
        // Picks the level passed to beginWatchStream for realtime data: the delayed frequency for
        // 0, the resend frequency for 2 or 3, and 0 for any other value, such as 1.
        defaultLevel = when (quotePermission) {
            0 -> GlobalSettingManager.getInstance()
                .getDelayQuoteRealtimeFreq()

            2, 3 -> GlobalSettingManager.getInstance()
                .getQuotesResendFreq()

            else -> 0
        }
        loadChipDistribution()
        // Reload reruns the whole request, building a new stream with a fresh timestamp.
        mViewBinding.stateView.setOnReloadListener { loadChipDistribution() }
    }

    /**
     * Loads chip distribution data from the quote manager and updates UI accordingly.
     * Handles both successful data retrieval and various error states.
     */
    private fun loadChipDistribution() {
        val timestamp = DateUtil.toQuoteTime(System.currentTimeMillis())
        val stockId = stock.id
        val quoteParams = KlineSettingsStore.getAdjustType()
        // The query uses the current time converted to quote time and the user's stored adjustment
        // type.
        val stream = QuoteManager.buildChipDistributionStream(stockId, timestamp, 88, quoteParams)

        val observer = object : NextObserver<ChipDistributionStream>() {
            override fun onNext(stream: ChipDistributionStream) {
                super.onNext(stream)

                when {
                    // Order matters here: a failed stream is an error even if it carries data, and
                    // only successful streams are checked for an empty list.
                    !stream.isSuccessed() -> {
                        handleChipLoadError()
                    }

                    stream.data == null || stream.data.list.isNullOrEmpty() -> {
                        handleChipLoadEmpty()
                    }

                    else -> {
                        handleChipLoadSuccess(stream.data)
                    }
                }
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                handleChipLoadError()
            }
        }

        // bindToLifecycle ties this subscription to the activity, and the filter drops emissions
        // that are not from the data source before they reach the main thread.
        QuoteModelHelper.getQuoteManager()
            .beginWatchStream(stream)
            .compose(bindToLifecycle())
            .filter(ChipDataSourceFilter.instance)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private fun handleChipLoadError() {
        mViewBinding.stateView.showError()
    }

    private fun handleChipLoadEmpty() {
        mViewBinding.stateView.showEmpty()
    }

    private fun handleChipLoadSuccess(data: ChipDistributionData) {
        mViewBinding.stateView.showContent()
        val seekBarListener = ChipSeekBarListener(this, data)
        mViewBinding.seekBar.setOnSeekBarChangeListener(seekBarListener)
        mViewBinding.chipDetail?.run {
            minIndex.set(0)
            // The range spans the list's indices and the selection starts at the last entry; for
            // example, 50 entries give 0..49 with 49 selected. The list cannot be empty here,
            // since empty lists go to handleChipLoadEmpty.
            maxIndex.set(data.list.size - 1)
            currentIndex.set(data.list.size - 1)
            startText.set(StockKinds.formatChipValue(data.list.first()))
            endText.set(StockKinds.formatChipValue(data.list.last()))
        }
    }

    /**
     * Subscribe to realtime updates
     */
    private fun subscribeRealtime() {
        val stream = QuoteManager.buildRealtimeStream(
            stock,
            1,
            hasPermission,
            quotePermission
        )
        // Disposes any still-active earlier subscription before starting a new one, so repeated
        // onResume calls don't stack streams.
        disposable?.takeUnless { it.isDisposed }?.dispose()
        val observer = object : NextObserver<RealtimeStream>() {
            override fun onSubscribe(s: Disposable) {
                super.onSubscribe(s)
                // Stores the new subscription so that onPause and the next subscribeRealtime can
                // dispose of it.
                setDisposable(s)
            }

            override fun onNext(stream: RealtimeStream) {
                super.onNext(stream)
                mViewBinding.setQuoteInfo(stream.singleInfo)
            }
        }
        // Unlike the chip stream, this one is not lifecycle-bound and lives until onPause disposes
        // it; only successful data-source emissions update the binding.
        QuoteModelHelper.getQuoteManager().beginWatchStream(
            stream,
            defaultLevel
        )
            .filter(RealtimeDataSourceFilter.instance)
            .filter(RealtimeSuccessFilter.instance)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun getLayoutId(): Int = R.layout.activity_chip_detail

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    fun setSelectedChip(data: ChipDistributionData.ListData?) {
        // A null entry, such as one for progress beyond the list, leaves the shown chip data
        // unchanged.
        data?.run { mViewBinding.setChipData(this) }
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        subscribeRealtime()
    }

    private class ChipDataSourceFilter<T : ChipDistributionStream> : Predicate<T> {
        companion object {
            @JvmStatic
            val instance = ChipDataSourceFilter<ChipDistributionStream>()
        }
        /**
         * T is a non-null type, so test never receives null.
         */
        override fun test(t: T): Boolean = t.isDataSource()
    }

    /**
     * Holds the activity and the loaded data; each successful load installs a new instance in
     * place of the previous listener.
     */
    private class ChipSeekBarListener(
        private val activity: ChipDetailActivity,
        private val data: ChipDistributionData
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // getOrNull turns a progress value outside the list into null instead of throwing.
            activity.setSelectedChip(data.list.getOrNull(progress))
            val lp = activity.mViewBinding.progressIndicator.layoutParams as ConstraintLayout.LayoutParams
            // The bias is progress as a fraction of the bar's maximum; for example, progress 25
            // with max 100 gives 0.25, placing the indicator a quarter of the way across.
            lp.horizontalBias = progress.toFloat() / seekBar.max
            activity.mViewBinding.progressIndicator.layoutParams = lp
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    private class RealtimeDataSourceFilter<T : RealtimeStream> : Predicate<T> {
        companion object {
            @JvmStatic
            val instance = RealtimeDataSourceFilter<RealtimeStream>()
        }
        override fun test(t: T): Boolean = t.isDataSource()
    }

    private class RealtimeSuccessFilter<T : RealtimeStream> : Predicate<T> {
        companion object {
            @JvmStatic
            val instance = RealtimeSuccessFilter<RealtimeStream>()
        }
        override fun test(t: T): Boolean = t.isSuccessed()
    }

    companion object {

        @JvmStatic
        fun launch(context: Context, stock: Stock?) {
            // Does nothing when stock is null; otherwise passes it as a Parcelable extra under the
            // key the activity reads back.
            stock?.also {
                val intent = Intent(context, ChipDetailActivity::class.java)
                intent.putExtra(StockWarningActivity.EXTRA_STOCK, it as Parcelable)
                context.startActivity(intent)
            }
        }
    }
}
