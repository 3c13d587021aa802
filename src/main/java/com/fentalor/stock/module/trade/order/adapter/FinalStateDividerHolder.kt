/*
 * ViewHolder for a divider row; it holds no data.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FinalStateDividerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
