/*
 * Holds a ViewBinding and hands its root to RecyclerView as the item view.
 */
package com.fentalor.stock.banner.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

public class BindingViewHolder<B : ViewBinding>(public val binding: B) : RecyclerView.ViewHolder(binding.root)
