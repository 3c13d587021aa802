package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/** The broker queue of the traditional quote page: BrokerView fed by the page's quote. */
class StockBrokerTraditionalView(context: Context, attrs: AttributeSet) : BrokerView(context, attrs) {

    val quoteInfoObserver: Observer<QuoteInfo> = this
}
