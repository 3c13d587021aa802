package com.fentalor.stock.module.quote.stockquote.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The detail page's past-day time-share overlay: the date to show, its dismissal and the chosen day. */
class TimeShareModel : ViewModel() {
    private val timeShareData = MutableLiveData<Long>()
    private val dismissData = MutableLiveData<Any?>()
    private val selectedIndex = MutableLiveData<Int>()

    fun timeShareData(): MutableLiveData<Long> = timeShareData

    fun dismissData(): MutableLiveData<Any?> = dismissData

    fun selectedIndex(): MutableLiveData<Int> = selectedIndex
}
