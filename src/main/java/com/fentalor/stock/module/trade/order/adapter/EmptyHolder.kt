/*
 * ViewHolder that only wraps a view, exposing it publicly.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyHolder(val view: View) : RecyclerView.ViewHolder(view)
