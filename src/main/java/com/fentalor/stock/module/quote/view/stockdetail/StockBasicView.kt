/*
 * A compound view that shows a quote's current price, change with rate, a volatility marker, a
 * refresh icon and a reference-quote info icon. The layout is inflated in init and its children
 * are looked up by id; the owner then registers quoteInfoObserver for regular quotes or
 * cryptosQuoteInfoObserver for crypto quotes. Both handlers end with the same visibility rules for
 * the volatility marker, refresh icon and reference icon. A refresh tap reaches the owner only
 * through viewModel, which the owner must set. On detach the price and change fields go back to
 * their defaults.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.finance.QuoteFormatter
import com.fentalor.stock.R
import com.fentalor.stock.cryptos.QuoteUtil
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import stockmodel.StockKinds
import dialogs.DialogHelper

class StockBasicView(context: Context, attr: AttributeSet) : SkinCompatConstraintLayout(context, attr) {

    private val mPriceNowView: StockPriceView
    private val mPriceChangeView: TextView
    private val mVolatilityView: TextView
    private val mRefreshView: View
    private val mReferQuoteView: View
    /**
     * Null until the owner assigns it, and while it is null, refresh taps send nothing.
     */
    var viewModel: StockDetailViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_stock_basic, this, true)

        mPriceNowView = findViewById(R.id.tv_price_now)
        mPriceChangeView = findViewById(R.id.tv_price_change)
        mVolatilityView = findViewById(R.id.tv_volatility)
        mRefreshView = findViewById(R.id.iv_quote_refresh)
        mReferQuoteView = findViewById(R.id.iv_refer_quote)
        mRefreshView.setOnClickListener { onRefreshClicked(it) }

        // The context is cast to Activity, so this view has to be created with an Activity context
        // for the dialog to open.
        mReferQuoteView.setOnClickListener { DialogHelper.showInfoDialog(context as Activity?, ResourceUtils.getString(R.string.refer_quote_info)) }
    }

    private fun onRefreshClicked(view: View) {
        // The write itself is the refresh signal, and the null value carries no data.
        viewModel?.refreshQuoteEvent?.value = null
    }

    val quoteInfoObserver = Observer<QuoteInfo> {
        onQuoteChanged(it)
    }
    val cryptosQuoteInfoObserver = Observer<QuoteInfo> {
        onCryptosQuoteChanged(it)
    }

    private fun onQuoteChanged(quoteInfo: QuoteInfo) {
        val usIndexQuotePermission = SingleManager.getUserInfo().usIndexQuotePermission
        // A US index quote with usIndexQuotePermission below 2, for example 1, returns before any
        // field is touched, so the view keeps whatever it showed before.
        if (StockKinds.isUSIndex(quoteInfo?.stock) && usIndexQuotePermission < 2) {
            return
        }
        val price = StockKinds.getPriceChangeText(quoteInfo)
        val roc = StockKinds.getRocText(quoteInfo)

        mPriceNowView.setData(quoteInfo)
        // No space before the parenthesis here: a change of +1.20 and a rate of +0.85% give
        // "+1.20(+0.85%)".
        QuoteFormatter.setQuoteText(mPriceChangeView, "$price($roc)")
        mPriceChangeView.setTextColor(StockKinds.getPriceChangeColor(quoteInfo))
        mVolatilityView.visibility = if (StockKinds.shouldShowVolatility(quoteInfo)) VISIBLE else GONE
        // Visible when this market's permission is 1, or when the stock is from Hong Kong and the
        // feature strategy enables HK refresh. A Hong Kong stock with permission 2 therefore still
        // shows the icon if the flag is on.
        mRefreshView.visibility =
            if (SingleManager.getUserInfo().getQuotePermission(quoteInfo.stock.market) == 1 || (quoteInfo.stock.isHKStock && SingleManager.getFeatureStrategy().isHKQuoteRefreshEnabled())) VISIBLE else GONE
        // The reference-quote info icon appears only for quote_level 6.
        mReferQuoteView.visibility = if (quoteInfo.quote_level == 6) VISIBLE else GONE
    }

    private fun onCryptosQuoteChanged(quoteInfo: QuoteInfo) {
        val cryptosData = quoteInfo.cryptos_quote_data
        // A quote without cryptos_quote_data changes nothing, so the previous display stays.
        cryptosData?.let {
            // Only a leading minus is kept as is. "-3.5" stays "-3.5", while "3.5" and "0" become
            // "+3.5" and "+0".
            val changeTxt = if (cryptosData.change.startsWith("-")) {
                cryptosData.change
            } else {
                "+${cryptosData.change}"
            }
            val roc = QuoteFormatter.formatRoc(quoteInfo)
            mPriceNowView.setCryptoData(quoteInfo)
            QuoteFormatter.setQuoteText(mPriceChangeView, "$changeTxt($roc)")
            mPriceChangeView.setTextColor(StockKinds.getCryptoPriceChangeColor(quoteInfo))
            mVolatilityView.visibility = if (StockKinds.shouldShowVolatility(quoteInfo)) VISIBLE else GONE
            // This repeats the refresh rule in onQuoteChanged, so any change to one must be copied
            // to the other.
            mRefreshView.visibility =
                if (SingleManager.getUserInfo().getQuotePermission(quoteInfo.stock.market) == 1 || (quoteInfo.stock.isHKStock && SingleManager.getFeatureStrategy().isHKQuoteRefreshEnabled())) VISIBLE else GONE
            mReferQuoteView.visibility = if (quoteInfo.quote_level == 6) VISIBLE else GONE
        }
    }

    /**
     * Only the price and change fields are reset, so a view attached again shows placeholders
     * until the next emission. The icons and the volatility marker keep their last visibility.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPriceNowView.setData(null)
        mPriceChangeView.setText(R.string.stock_value_default)
        mPriceChangeView.setTextColor(ResourceUtils.getColor(R.color.flat))
    }
}
