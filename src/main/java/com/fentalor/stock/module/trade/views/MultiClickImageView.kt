/*
 * Image view that overrides setOnClickListener to keep the given listener in its own private
 * field, replacing any earlier one.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class MultiClickImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var clickListener: View.OnClickListener? = null

    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        this.clickListener =  clickListener

    }
}
