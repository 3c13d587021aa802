/*
 * Shows a stock's bid/ask order book in a fixed-row list, and switches banners, buttons and text
 * sizes according to the quote permission level. Assigning viewModel sets stallGrade, the row
 * count, either from market permission or from a per-market stored value. quoteInfoObserver passes
 * each quote to updateQuote. updateQuote either renders it through setData or, for low levels,
 * fetches one realtime snapshot first. setData fills DealStallAdapter, and the grade popup lets
 * the user change the row count, which is saved and posted on the Rx bus. Both subscriptions are
 * released in onDetachedFromWindow.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import app.util.KeyValueStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import dialogs.DialogHelper
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import quoteevent.PankouGradeEvent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemDealStallTraditionalBinding
import com.fentalor.stock.databinding.ViewStockDealTraditionalBinding
import com.fentalor.stock.module.quote.api.response.GuideSettingResponse
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.GradePopup
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.fixItemLayout.FixItemAdapter
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData.PositionItem
import com.yx.quote.domainmodel.stream.RealtimeStream
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import io.reactivex.rxjava3.functions.Consumer
import app.finance.QuoteFormatter
import app.quote.view.CollectionUtils
import router.LinkOpener
import io.reactivex.rxjava3.disposables.Disposable
import fixitem.FixItemHolder

class StockDealTraditionalView(context: Context, attrs: AttributeSet) :
    SkinCompatConstraintLayout(context, attrs) {
    private val binding =
        ViewStockDealTraditionalBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Public flag: updateQuote fetches a realtime snapshot for low-level quotes only while this is
     * true, and a successful snapshot clears it.
     */
    var needRequest = true
    private var realtimeDisposable: Disposable? = null
    private var loadDisposable: Disposable? = null

    /**
     * Number of rows the adapter shows, because getCount returns it. It stays 0, so the list is
     * empty, until a viewModel with a stock is assigned.
     */
    private var stallGrade = 0
    /**
     * The setter ignores null or stock-less models and keeps the previous grade. An HK stock with
     * quote permission 2 gets 1 row. Any other stock reads "key_stall_grade_" plus its market, for
     * example "key_stall_grade_hk", and defaults to 5.
     */
    var viewModel: StockDetailViewModel? = null
        set(value) {
            field = value
            val stockCode = viewModel?.stock ?: return
            stallGrade = if (stockCode.isHKStock &&
                SingleManager.getUserInfo().getQuotePermission(stockCode.market) == 2
            ) 1
            else KeyValueStore.getInstance()
                .getInt("key_stall_grade_" + stockCode.market, 5)
            binding.nzz.text = stallGrade.toString()
        }

    /**
     * Passes every emitted QuoteInfo to updateQuote.
     */
    val quoteInfoObserver = Observer<QuoteInfo> {
        updateQuote(it)
    }

    /**
     * Written by setData. It decides whether a click on ap opens the guide link or goes through
     * the login, account and trade path.
     */
    private var permissionRequired = false

    private var guideSetting: GuideSettingResponse? = null

    private val dealAdapter: DealStallAdapter by lazy { DealStallAdapter(context) }

    /**
     * A user who is not logged in goes to login. Otherwise the HK market quotes screen opens,
     * which needs the context to be an Activity because of the cast.
     */
    private fun openLoginOrTrade() {
        if (!SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(context)
            return
        }
        YxUtils.openMarketQuotes(context as Activity, "hk")
    }

    init {
        ViewUtils.click(binding.ypo) {
            showPopWin()
        }

        binding.cwz.setAdapter(dealAdapter)
        ViewUtils.click(binding.ap) {
            // When a permission prompt is showing and a guide setting exists, its appLink opens
            // through LinkOpener only for redirectMethod 1; null or any other value uses
            // YxUtils.openUrl. Otherwise the checks run in order: login, then opened account (the
            // trade route), then HK market quotes.
            if (permissionRequired && guideSetting != null) {
                val setting = guideSetting!!
                if (setting.redirectMethod == null || setting.redirectMethod != 1) {
                    YxUtils.openUrl(context, guideSetting?.appLink)
                } else {
                    LinkOpener.open(context, guideSetting?.appLink)
                }
            } else {
                if (!SingleManager.getUserInfo().isLogin()) {
                    LoginActivity.start(context)
                    return@click
                }
                if (!SingleManager.getUserInfo().isOpenedAccount()) {
                    LinkOpener.open(context, "fentaLor-goto://main_trade")
                    return@click
                }
                YxUtils.openMarketQuotes(context as Activity, "hk")
            }
        }

        ViewUtils.click(binding.alj) {
            showDelayInfoDialog()
        }
        ViewUtils.click(binding.njw) {
            showDelayInfoDialog()
        }
    }

    private fun showDelayInfoDialog() {
        // setData makes vvy visible only when quote_level is below 2, so the delayed-quote dialog
        // appears only for delayed quotes.
        if (binding.vvy.visibility == VISIBLE) {
            DialogHelper.showWithHint(context as Activity,
                ResourceUtils.getString(R.string.bmp_delay_quote_info),
                ResourceUtils.getString(R.string.to_know),
                { openLoginOrTrade() },
                ResourceUtils.getString(R.string.cancel),
                { })
        }
    }

    /**
     * Works in two passes that must keep this order. First, level below 2 means a delayed layout:
     * the vvy and du banners show, npd hides and the summary prices use 14sp. Otherwise the full
     * layout shows with 18sp prices. Second, the HK level-2 and level-3+ rules overwrite ap, nzz,
     * ros and permissionRequired. Then the rows are loaded.
     */
    private fun setData(quoteInfo: QuoteInfo?) {
        if (quoteInfo == null) return
        val stockInfo = quoteInfo.stock ?: return
        val isIndex = QuoteModelHelper.isHKIndexCode(stockInfo.market, stockInfo.code)
        if (quoteInfo.quote_level < 2) {
            permissionRequired = true
            // HK index codes never show the upgrade button ap.
            binding.ap.visibility = if (isIndex) View.GONE else View.VISIBLE
            binding.npd.visibility = View.GONE
            binding.vvy.visibility = View.VISIBLE
            binding.du.visibility = View.VISIBLE
            binding.rbw.textSize = 14f
            binding.aqg.textSize = 14f
            binding.ros.text = ResourceUtils.getString(R.string.permission_hk_tip)
        } else {
            permissionRequired = false
            binding.npd.visibility = View.VISIBLE
            binding.vvy.visibility = View.GONE
            binding.du.visibility = View.GONE
            binding.rbw.textSize = 18f
            binding.aqg.textSize = 18f
        }


        // Overrides the first pass. For example, an HK stock at level 2 first gets
        // permissionRequired = false, and this branch sets it back to true, hides the grade
        // selector and shows the level-2 upgrade tip.
        if (stockInfo.isHKStock && quoteInfo.quote_level == 2) {
            binding.ap.visibility = if (isIndex) View.GONE else View.VISIBLE
            binding.nzz.visibility = View.GONE
            binding.ros.text = ResourceUtils.getString(R.string.permission_hk_lv2_tip)
            permissionRequired = true
        } else if (quoteInfo.quote_level >= 2) {
            binding.ap.visibility = View.GONE
            binding.nzz.visibility = View.VISIBLE
            permissionRequired = false
        }

        // Fresh list each time. It stays empty when there is no position data, and the adapter
        // then binds null items.
        val dataList: MutableList<PositionItem> = mutableListOf()
        QuoteFormatter.getPositionData(quoteInfo)?.let {
            if (!it.position_list.isNullOrEmpty()) {
                dataList.addAll(it.position_list)
            }
        }

        // The first row is the best bid/ask and also fills the summary prices. With no rows, the
        // previous summary text stays.
        val item = CollectionUtils.getItem(dataList, 0)
        if (item != null) {
            QuoteFormatter.bindText(binding.rbw, QuoteFormatter.formatBidPrice(item, quoteInfo.price_base))
            QuoteFormatter.bindText(binding.aqg, QuoteFormatter.formatAskPrice(item, quoteInfo.price_base))
        }
        // The order-count columns show only for HK stocks at level 3.
        dealAdapter.setLevel3Enabled(stockInfo.isHKStock && quoteInfo.quote_level == 3)
        // Price used to color the rows: the close during simple quote hours, otherwise the
        // previous close, and 0.0 when either is missing.
        val mClosePrice =
            if (quoteInfo.isSimpleQuoteHours) quoteInfo.quote_data?.close ?: 0.0 else quoteInfo.quote_data?.pclose ?: 0.0
        dealAdapter.updateData(stallGrade, quoteInfo.price_base, mClosePrice, dataList)
    }

    /**
     * Reads the latest live-data quote, so rows rebuild from current data without waiting for a
     * new push. grade must be non-null, since the !! assertion throws otherwise.
     */
    private fun onStallGradeChanged(position: Int, grade: Int?) {
        val quoteInfo = viewModel?.quoteInfoLiveData()?.value
        binding.nzz.text = grade.toString()
        val data: MutableList<PositionItem> = mutableListOf()
        QuoteFormatter.getPositionData(quoteInfo)?.let {
            if (!it.position_list.isNullOrEmpty()) data.addAll(it.position_list)
        }
        stallGrade = grade!!
        // Saved under the same per-market key the viewModel setter reads, with "hk" as the market
        // when no stock is set.
        KeyValueStore.getInstance().put("key_stall_grade_" + (viewModel?.stock?.market ?: "hk"), grade)
        val closePrice = when {
            quoteInfo == null -> 0.0
            quoteInfo.isSimpleQuoteHours -> quoteInfo.quote_data?.close ?: 0.0
            else->quoteInfo.quote_data?.pclose?: 0.0
        }
        dealAdapter.updateData(grade, quoteInfo?.price_base, closePrice, data)
        // Posts the new row count as a PankouGradeEvent on the Rx bus.
        SingleManager.getRxBus().post(PankouGradeEvent(grade))
    }


    /**
     * Levels above 1 render directly. At level 1 or below, nothing renders until a snapshot
     * arrives, and once needRequest is false such quotes are ignored. For example, quote_level 1
     * with needRequest false leaves the view unchanged.
     */
    private fun updateQuote(quoteInfo: QuoteInfo?) {
        if (quoteInfo == null) return
        if (quoteInfo.quote_level > 1) {
            setData(quoteInfo)
        } else {
            if (needRequest) {
                //拉取买卖档
                if (realtimeDisposable != null && !realtimeDisposable!!.isDisposed) {
                    realtimeDisposable!!.dispose()
                }
                val realtimeStream = QuoteManager.buildRealtimeStream(
                    quoteInfo.stock, 0, 0
                )
                realtimeStream.setSubscribeEnable(false)
                // The snapshot is applied on the main thread. On error, StreamErrorConsumer logs
                // it and needRequest stays true, so the next low-level quote tries again.
                realtimeDisposable = QuoteModelHelper.getQuoteManager()
                    .maybeStream(realtimeStream)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<RealtimeStream> {
                        setData(it.singleInfo)
                        needRequest = false
                    }, StreamErrorConsumer)
            }
        }
    }

    private val gradeSelectListener: SelectPopup.SelectCallback<Int> =
        SelectPopup.SelectCallback<Int> { position, grade ->
            onStallGradeChanged(position, grade)
        }

    /**
     * Built once, on first use, with the stallGrade and quote present at that moment. Grades are
     * loaded into it only then.
     */
    private val popupWindow: GradePopup by lazy {
        val quoteInfo = viewModel?.quoteInfoLiveData()?.value
        val gradePopup = GradePopup(
            context,
            stallGrade,
            gradeSelectListener
        )
        gradePopup.setAlphaBack(true)
        gradePopup.loadGrades(quoteInfo, true)
        gradePopup
    }

    /**
     * Shows exactly stallGrade rows whatever the data size. Rows past the end of the data get a
     * null item, which the holder draws in the flat color.
     */
    class DealStallAdapter(context: Context) :
        FixItemAdapter<DealStallAdapter.DealStallViewHolder, PositionItem>(context) {
        /**
         * Falls back to 2 decimal places whenever updateData receives a null base.
         */
        private var priceBase = 2 //股票基础的小数点
        private var stallGrade = 0
        /**
         * Stays true until setData calls setLevel3Enabled.
         */
        private var level3 = true
        private var closePrice = 0.0 // 前收价格，用来标记档位价格显示的颜色

        /**
         * Settings are stored before setDataList because binding reads them.
         */
        fun updateData(stallGrade: Int, base: Int?, closePrice: Double, dataList: List<PositionItem>) {
            this.priceBase = base ?: 2
            this.stallGrade = stallGrade
            this.closePrice = closePrice
            setDataList(dataList)
        }

        fun setLevel3Enabled(enable:Boolean) {
            level3 = enable
        }

        override fun getCount(): Int {
            return stallGrade
        }

        override fun bindViewHolder(holder: DealStallViewHolder, position: Int, data: Any?) {
            holder.bind(stallGrade, priceBase, closePrice,level3, getItem(position))
        }

        class DealStallViewHolder(private val binding: ItemDealStallTraditionalBinding) : FixItemHolder(binding.root) {

            private var boundItem: PositionItem? = null
            /**
             * Starts at 0, so the first bind with a real grade always sets the row height.
             */
            private var grade = 0

            /**
             * The height changes only when the grade changes: 30dp for a single row, 24dp
             * otherwise. Colors are recomputed on every bind from the sign of price minus
             * closePrice. The texts are rewritten only when QuoteFormatter reports a difference
             * from the previously bound item.
             */
            fun bind(newGrade: Int, base: Int, closePrice: Double, level3Enabled: Boolean, item: PositionItem?) {
                if (newGrade != grade) {
                    itemView.layoutParams = itemView.layoutParams.apply {
                        height = if (newGrade == 1) {
                            DensityUtils.dp(30f)
                        } else {
                            DensityUtils.dp(24f)
                        }
                    }
                }

                if (item != null) {
                    binding.du.setTextColor(YxUtils.getChangeColorRes(item.bid_price - closePrice))
                    binding.npd.setTextColor(YxUtils.getChangeColorRes(item.ask_price - closePrice))
                } else {
                    binding.du.setTextColor(ResourceUtils.getColor(R.color.flat))
                    binding.npd.setTextColor(ResourceUtils.getColor(R.color.flat))
                }

                if (!QuoteFormatter.isBidPriceSame(boundItem, item)) {
                    binding.du.text = QuoteFormatter.formatBidPrice(item, base)
                }
                if (!QuoteFormatter.isAskPriceSame(boundItem, item)) {
                    binding.npd.text = QuoteFormatter.formatAskPrice(item, base)
                }
                if (!QuoteFormatter.isBidVolumeSame(boundItem, item)) {
                    binding.yew.text = QuoteFormatter.formatBidVolume(item)
                }
                if (!QuoteFormatter.isAskVolumeSame(boundItem, item)) {
                    binding.ap.text = QuoteFormatter.formatAskVolume(item)
                }
                if (!QuoteFormatter.isBidCountSame(boundItem, item)) {
                    val mBidCount = QuoteFormatter.formatBidCount(item)
                    // Pads the count to width 3, for example "5" becomes "(  5)".
                    binding.vvy.text = "(%3s)".format(mBidCount)
                }
                if (!QuoteFormatter.isAskCountSame(boundItem, item)) {
                    val mAskCount = QuoteFormatter.formatAskCount(item)
                    binding.cwz.text = "(%3s)".format(mAskCount)
                }
                binding.vvy.visibility = if (level3Enabled) View.VISIBLE else View.GONE
                binding.cwz.visibility = if (level3Enabled) View.VISIBLE else View.GONE
                grade = newGrade
                boundItem = item
            }
        }

        override fun createViewHolder(parent: ViewGroup): DealStallViewHolder {
            // Inflated with the parent for layout params but not attached to it.
            val binding = ItemDealStallTraditionalBinding.inflate(LayoutInflater.from(context), parent, false)
            return DealStallViewHolder(binding)
        }

    }

    /**
     * Disposes any live subscription so no callback touches the view after detach.
     */
    override fun onDetachedFromWindow() {
        if (loadDisposable != null && !loadDisposable!!.isDisposed) {
            loadDisposable!!.dispose()
        }
        if (realtimeDisposable != null && !realtimeDisposable!!.isDisposed) {
            realtimeDisposable!!.dispose()
        }
        super.onDetachedFromWindow()
    }

    private fun showPopWin() {
        // Opens the popup below nzz only when it offers at least two grades.
        if (popupWindow.itemCount < 2) return
        popupWindow.showAsDropDown(binding.nzz)
    }

}
