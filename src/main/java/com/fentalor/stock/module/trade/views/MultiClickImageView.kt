package com.fentalor.stock.module.trade.views

import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class MultiClickImageView protected constructor(): AppCompatImageView(null!!) {

    private var clickListener: View.OnClickListener? = null

    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        this.clickListener =  clickListener

    }
}
