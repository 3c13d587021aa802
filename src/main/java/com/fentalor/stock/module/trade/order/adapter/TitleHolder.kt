/*
 * Caches the name layout and sort icon views, looked up once when the title row is created.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R

class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layoutName: View = view.findViewById(R.id.layout_name)
    val sortIcon: ImageView = view.findViewById(R.id.iv_sort)
}
