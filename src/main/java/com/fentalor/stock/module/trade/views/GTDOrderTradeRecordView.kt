/*
 * Order-detail block for a GTD order's trade records; it only inflates its layout binding into
 * itself and has no logic.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.databinding.OrderDetailGtdTradeRecordBinding

class GTDOrderTradeRecordView(
        context: Context,
        attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    private val binding = OrderDetailGtdTradeRecordBinding.inflate(
            LayoutInflater.from(context),
            this
    )
}
