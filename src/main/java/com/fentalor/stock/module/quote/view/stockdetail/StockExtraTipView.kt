/*
 * A stock detail LinearLayout that, on construction, inflates one layout full of ViewStubs (AH,
 * ADR, ADR-H, post-market, simple handicap, insight, related, event, news, gold value) and sets an
 * inflate listener on most of them. When outside code inflates a stub, the listener fills the
 * matching nullable fields. The public observers write quote, AH and ADR data into those fields
 * through safe calls, so data that arrives before its stub is inflated is dropped until the next
 * emission. viewModel should be set before the child-view stubs inflate, because their listeners
 * pass it to the new view at that moment.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.Observer
import app.finance.QuoteFormatter
import app.quote.dialog.CommonDialog
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockAhTipsBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.SimpleHandicapLayout
import stockmodel.StockKinds
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData
import com.brirotix.support.skin.widget.SkinCompatLinearLayout
import feature.FeatureKey

/**
 * @describe：AH、ADR、盘后固定、指标
 *
 */
class StockExtraTipView(context: Context, attributeSet: AttributeSet?) :
    SkinCompatLinearLayout(context, attributeSet) {
    // ah 相关
    private var premiumTv: TextView? = null
    /**
     * Stays null until ahTipStub is inflated, and bindAh skips it through safe calls until then;
     * the same holds for the other AH fields.
     */
    private var ahPriceTv: TextView? = null
    private var ahChangeTv: TextView? = null
    private var ahChangeRateTv: TextView? = null
    /**
     * Public and assigned in onAhTipInflated, but bindAh never writes its text or colour.
     */
    var ahTypeTv: TextView? = null

    /**
     * Assigned in onAdrTipInflated and written by bindAdr.
     */
    private var adrChangeTv: TextView? = null
    private var adrChangeRateTv: TextView? = null
    private var conversionPriceTv: TextView? = null

    /**
     * Assigned in onPostFixedInflated and written only by setPostData.
     */
    private var postPriceTv: TextView? = null
    private var postVolumeTv: TextView? = null
    private var postAmountTv: TextView? = null

    /**
     * Written by bindAdr only when the current stock is a US stock.
     */
    private var adrHNameTv: TextView? = null
    private var adrHPriceTv: TextView? = null
    private var adrHChangeRateTv: TextView? = null
    private var adrHTimeTv: TextView? = null

    // 指标
    var insightViewStub: ViewStub

    /**
     * Assigned by the matching inflate callback and null before that; the same holds for the other
     * child-view fields below.
     */
    var insightBriefView: InsightBriefView? = null

    var relatedStockViewStub: ViewStub // 相关股票
    var stockRelatedView: StockRelatedView? = null

    var eventStockViewStub: ViewStub// 事件
    var stockEventView: StockEventView? = null

    var stockMarqueeNewStub: ViewStub// 股票新闻
    var stockNewsView: StockNewsView? = null

    val goldValueViewStub: ViewStub
    var goldValueView: GoldValueView? = null

    /**
     * Has no inflate listener, so updateQuote reaches the handicap only after a caller assigns
     * simpleHandicapLayout itself.
     */
    val simpleHandicapStub: ViewStub

    val postFixedStub: ViewStub
    val ahTipStub: ViewStub

    val adrTipStub: ViewStub

    val adrHViewStub: ViewStub

    /**
     * Inflates with this as parent, so the stubs become children of this layout; init touches it
     * first, which means inflation happens during construction.
     */
    private val binding by lazy {
        ViewStockAhTipsBinding.inflate(LayoutInflater.from(context), this)
    }

    var viewModel: StockDetailViewModel? = null
    var simpleHandicapLayout: SimpleHandicapLayout? = null

    /**
     * For a caller to observe on a quote LiveData; a null quote changes nothing.
     */
    val quoteObserver = Observer<QuoteInfo> { quote ->
        updateQuote(quote)
    }

    /**
     * One quote feeds both the simple handicap and the post-market rows.
     */
    private fun updateQuote(quote: QuoteInfo?) {
        quote?.let {
            simpleHandicapLayout?.setSimpleHandicap(it)
            setPostData(it)
        }
    }

    /**
     * For a caller to observe on the AH LiveData.
     */
    val ahObserver = Observer<AHStockData?> {
        bindAh(it)
    }

    /**
     * Price, change and change rate all take the single colour from ahColor, while the premium
     * text keeps its layout colour; null data leaves the previous values showing.
     */
    private fun bindAh(data: AHStockData?) {
        data?.let {
            ahPriceTv?.setTextColor(StockKinds.ahColor(it))
            ahChangeTv?.setTextColor(StockKinds.ahColor(it))
            ahPriceTv?.text = StockKinds.ahPriceText(it)
            ahChangeRateTv?.text = StockKinds.ahChangeRateText(it)
            ahChangeRateTv?.setTextColor(StockKinds.ahColor(it))
            ahChangeTv?.text = StockKinds.ahChangeText(it)
            premiumTv?.text = StockKinds.ahPremiumText(it)
        }
    }

    /**
     * For a caller to observe on the ADR LiveData.
     */
    val adrObserver = Observer<ADRHStockData?> {
        bindAdr(it)
    }

    /**
     * Conversion price and change need the quote as well, so they read viewModel's current quote
     * value; that value is null if no quote has been emitted yet.
     */
    private fun bindAdr(data: ADRHStockData?) {
        data?.let {
            val quoteInfo = viewModel?.quoteLiveData?.value
            conversionPriceTv?.text = StockKinds.adrConversionPrice(quoteInfo, it)
            adrChangeTv?.text = StockKinds.adrChangeText(quoteInfo, it)
            adrChangeRateTv?.text = StockKinds.adrChangeRateText(it)
            conversionPriceTv?.setTextColor(StockKinds.adrColor(it))
            adrChangeTv?.setTextColor(StockKinds.adrColor(it))
            adrChangeRateTv?.setTextColor(StockKinds.adrColor(it))

            // Defaults to false when viewModel or stock is null, which leaves the ADR-H rows
            // untouched.
            val isUsStock = viewModel?.stock?.isUSStock?:false
            if(isUsStock){
                adrHNameTv?.text = StockKinds.adrHNameText(it)
                adrHPriceTv?.text = StockKinds.adrHPriceText(it)
                adrHChangeRateTv?.text = StockKinds.adrHChangeRateText(it)
                adrHPriceTv?.setTextColor(StockKinds.adrHColor(it))
                adrHChangeRateTv?.setTextColor(StockKinds.adrHColor(it))
                adrHTimeTv?.text = StockKinds.adrHTimeText(it)
            }
        }
    }

    /**
     * 盘后数据
     */
    fun setPostData(quoteInfo: QuoteInfo) {
        postPriceTv?.text = QuoteFormatter.formatPostMarketPrice(quoteInfo)
        postPriceTv?.setTextColor(QuoteFormatter.getPostMarketPriceColor(quoteInfo))
        postVolumeTv?.text = QuoteFormatter.formatPostMarketVolume(quoteInfo)
        postAmountTv?.text = QuoteFormatter.formatPostMarketTurnover(quoteInfo)
    }

    /**
     * The cast requires the stub's layout root to be a GoldValueView; a different root or a null
     * view throws. The four callbacks below follow the same pattern.
     */
    private fun onGoldValueInflated(stub: ViewStub, inflated: View?) {
        goldValueView = inflated as GoldValueView
        goldValueView?.setViewModel(viewModel)
    }

    private fun onInsightBriefInflated(stub: ViewStub, inflated: View?) {
        insightBriefView = inflated as InsightBriefView
        insightBriefView?.setViewModel(viewModel)
    }

    private fun onStockRelatedInflated(stub: ViewStub, inflated: View?) {
        stockRelatedView = inflated as StockRelatedView
        stockRelatedView?.setViewModel(viewModel)
    }

    private fun onStockEventInflated(stub: ViewStub, inflated: View?) {
        stockEventView = inflated as StockEventView
        stockEventView?.setViewModel(viewModel)
    }

    private fun onStockNewsInflated(stub: ViewStub, inflated: View?) {
        stockNewsView = inflated as StockNewsView
        stockNewsView?.setViewModel(viewModel)
    }

    /**
     * context is the constructor's context, captured by the click listeners set up here.
     */
    private fun onAhTipInflated(context: Context, stub: ViewStub, inflated: View) {
        ahTypeTv = inflated.findViewById(R.id.tv_ah_type)
        ahPriceTv = inflated.findViewById(R.id.tv_ah_price)
        ahChangeTv = inflated.findViewById(R.id.tv_ah_change)
        ahChangeRateTv = inflated.findViewById(R.id.tv_ah_change_rate)

        // The id is used exactly as the layout declares it.
        premiumTv = inflated.findViewById(R.id.tv_preium)

        inflated.findViewById<View>(R.id.tv_preium_label).setOnClickListener { view ->
            showPremiumTips(context, view)

        }

        inflated.findViewById<View>(R.id.view_ah_tips).setOnClickListener { view ->
            openAhStock(context, view)

        }
    }

    /**
     * Opens the stock carried by the current AH value and does nothing if no AH data has arrived
     * yet.
     */
    private fun openAhStock(context: Context, view: View) {
        val quote = viewModel?.ahLiveData?.value
        quote?.stock?.let {
            StockDetailActivity.startActivity(context, it.market, it.code)
        }

    }

    /**
     * The cast requires this view to have been created with an Activity context, otherwise it
     * throws when the premium label is tapped.
     */
    private fun showPremiumTips(context: Context, view: View) {
        CommonDialog.createBuilder(context as Activity)
            .title("")
            .message(ResourceUtils.getString(R.string.stock_detail_premium_tips))
            .confirmText(ResourceUtils.getString(R.string.i_know))
            .cancelText("")
            .gravity(Gravity.CENTER)
            .build()
            .show()
    }

    /**
     * The whole inflated row is clickable, not only its text views.
     */
    private fun onAdrHTipInflated(context: Context, stub: ViewStub, inflated: View) {
        adrHNameTv = inflated.findViewById(R.id.tv_adr_h_name)
        adrHPriceTv = inflated.findViewById(R.id.tv_adr_h_price)
        adrHChangeRateTv = inflated.findViewById(R.id.tv_adr_h_change_rate)
        adrHTimeTv = inflated.findViewById(R.id.tv_adr_h_time)
        inflated.setOnClickListener {
            openAdrHStock(context, it)
        }
    }


    /**
     * Same dialog form as showPremiumTips but with the ADR message, and it has the same
     * Activity-context requirement.
     */
    private fun showAdrTips(context: Context, view: View) {
        CommonDialog.createBuilder(context as Activity)
            .title("")
            .message(ResourceUtils.getString(R.string.stock_detail_adr_tips))
            .confirmText(ResourceUtils.getString(R.string.i_know))
            .cancelText("")
            .gravity(Gravity.CENTER)
            .build()
            .show()
    }

    /**
     * The label shows the ADR dialog and the row opens the ADR stock.
     */
    private fun onAdrTipInflated(context: Context, stub: ViewStub, inflated: View) {
        adrChangeTv = inflated.findViewById(R.id.tv_adr_change)
        adrChangeRateTv = inflated.findViewById(R.id.tv_adr_change_rate)
        conversionPriceTv = inflated.findViewById(R.id.tv_conversion_price)
        val tooltipIcon = inflated.findViewById<View>(R.id.tv_conversion_price_label)
        tooltipIcon?.setOnClickListener { view ->

            showAdrTips(context, view)
        }

        inflated.setOnClickListener {
            openAdrStock(context, it)
        }

        // 未开启 NEWS_US 功能时隐藏
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.NEWS_US)) {
            // Hidden rows stay bound, so bindAdr keeps writing their text while they are GONE.
            inflated.visibility = View.GONE
        }

    }

    /**
     * Navigates only if adrLiveData holds a value that has a stock.
     */
    private fun openAdrHStock(context: Context, view: View) {
        val adrLiveData = viewModel?.adrLiveData
        val adr = adrLiveData?.value
        adr?.stock?.let {
            StockDetailActivity.startActivity(context, it.market, it.code)
        }
    }

    /**
     * Navigates to the stock in adrLiveData's current value; without a value nothing happens.
     */
    private fun openAdrStock(context: Context, view: View) {
        val adrLiveData = viewModel?.adrLiveData
        val adr = adrLiveData?.value
        adr?.stock?.let {
            StockDetailActivity.startActivity(context, it.market, it.code)
        }
    }

    /**
     * After this runs, the next setPostData or quote emission fills these rows.
     */
    private fun onPostFixedInflated(stub: ViewStub, inflated: View) {
        postPriceTv = inflated.findViewById(R.id.tv_post_price)
        postVolumeTv = inflated.findViewById(R.id.tv_post_volume)
        postAmountTv = inflated.findViewById(R.id.tv_post_amount)
    }

    /**
     * Each listener is set here, before outside code can call inflate(); a listener added after
     * inflate() would never fire, and the fields would stay null.
     */
    init {
        dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider)

        insightViewStub = binding.viewStubInsightBrief.also {
            it.setOnInflateListener { stub, inflated ->
                onInsightBriefInflated(stub, inflated)
            }
        }

        relatedStockViewStub = binding.viewStubStockRelated.also {
            it.setOnInflateListener { stub, inflated ->
                onStockRelatedInflated(
                    stub,
                    inflated
                )
            }
        }

        eventStockViewStub = binding.viewStubStockEvent.also {
            it.setOnInflateListener { stub, inflated ->
                onStockEventInflated(
                    stub,
                    inflated
                )
            }
        }

        stockMarqueeNewStub = binding.viewStubStockNews.also {
            it.setOnInflateListener { stub, inflated ->
                onStockNewsInflated(
                    stub,
                    inflated
                )
            }
        }

        goldValueViewStub = binding.viewStubStockGoldValue.also {
            it.setOnInflateListener { stub, inflated ->
                onGoldValueInflated(
                    stub,
                    inflated
                )
            }
        }

        // Has no listener; the caller inflates it and assigns simpleHandicapLayout.
        simpleHandicapStub = binding.viewStubSimpleHandicap

        // apply and also have the same effect here, because both return the stub itself.
        postFixedStub = binding.viewStubPostFixed.apply {
            setOnInflateListener { stub, inflated ->
                onPostFixedInflated(stub, inflated)
            }
        }
        ahTipStub = binding.viewStubAhTips.apply {
            setOnInflateListener { stub, inflated ->
                onAhTipInflated(context, stub, inflated)
            }
        }
        adrTipStub = binding.viewStubAdrTips.apply {
            setOnInflateListener { stub, inflated ->
                onAdrTipInflated(context, stub, inflated)
            }
        }
        adrHViewStub = binding.viewStubAdrHTips.apply {
            setOnInflateListener { stub, inflated ->
                onAdrHTipInflated(context, stub, inflated)
            }
        }
    }

}
