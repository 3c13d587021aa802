package com.fentalor.stock.module.option

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import optionchain.OptionChainViewState

/**
 * The getters hand out the MutableLiveData itself, so callers can both set and observe it. Each
 * one holds no value until a writer sets it.
 */
class OptionChainViewModel : ViewModel(), OptionChainViewState {

    private val optionRelatedStock = MutableLiveData<Stock>()
    private val maturityDate = MutableLiveData<Long>()
    private val maturityPeriodType = MutableLiveData<Int>()
    private val optionRelatedQuote = MutableLiveData<QuoteInfo>()

    private val optionChainLen = MutableLiveData<Int>()
    private val optionChainStyle = MutableLiveData<Int>()
    private val marginBottom = MutableLiveData<Int>()

    override fun getOptionRelatedStock(): MutableLiveData<Stock> = optionRelatedStock

    override fun getMaturityDateLiveData(): MutableLiveData<Long> = maturityDate

    override fun getMaturityPeriodTypeLiveData(): MutableLiveData<Int> = maturityPeriodType

    override fun getOptionRelatedQuote(): MutableLiveData<QuoteInfo> = optionRelatedQuote

    override fun getOptionChainLen(): MutableLiveData<Int> = optionChainLen

    override fun getOptionChainStyle(): MutableLiveData<Int> = optionChainStyle

    override fun getMarginBottom(): MutableLiveData<Int> = marginBottom

}
