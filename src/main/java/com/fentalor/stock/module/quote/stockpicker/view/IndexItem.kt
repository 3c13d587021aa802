/*
 * Shows one stock-picker value as text: bindItem stores the column descriptor, and each setData
 * call formats the row's value and picks its color through ItemUtils, using the key resolved from
 * that descriptor.
 */
package com.fentalor.stock.module.quote.stockpicker.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse
import cut.ItemUtils

class IndexItem @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int = 0) :AppCompatTextView(context,attrs,defStyleAttr){
    /**
     * bindItem must set this before setData runs, or reading the lateinit property throws.
     */
    lateinit var item:ItemsBean

    fun bindItem(item: ItemsBean) {
        this.item = item
    }

    fun setData(data: QueryResponse.QueryItem?) {
        text = ItemUtils.formatValue(data, ItemUtils.getRealKey(item))
        setTextColor(ItemUtils.getValueColor(data, ItemUtils.getRealKey(item)))
    }

}
