/*
 * Header cell for a stock-picker column: bindItem sets the text to the title ItemUtils gives for
 * the descriptor and keeps no reference to it.
 */
package com.fentalor.stock.module.quote.stockpicker.view

import android.content.Context
import android.util.AttributeSet
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.brirotix.support.skin.widget.SkinCompatTextView
import cut.ItemUtils

class IndexTitleItem @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int = 0) :
    SkinCompatTextView(context, attrs,defStyleAttr) {

    fun bindItem(item: ItemsBean) {
        text = ItemUtils.getTitle(item)
    }


}
