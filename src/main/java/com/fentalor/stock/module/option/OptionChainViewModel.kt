/*
 * Holds the option chain screen's state as MutableLiveData fields that implement
 * OptionChainViewState, so every holder of one instance reads and writes the same values.
 * OptionChainActivity writes optionRelatedStock and optionRelatedQuote.
 */
package com.fentalor.stock.module.option

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import optionchain.OptionChainViewState

class OptionChainViewModel : ViewModel(), OptionChainViewState {

    override val optionRelatedStock = MutableLiveData<Stock?>()
    override val maturityDateLiveData = MutableLiveData<Long?>()
    override val maturityPeriodTypeLiveData = MutableLiveData<Int>()
    override val optionRelatedQuote = MutableLiveData<QuoteInfo?>()

    override val optionChainLen = MutableLiveData<Int>()
    override val optionChainStyle = MutableLiveData<Int>()
    override val marginBottom = MutableLiveData<Int>()
}
