package com.fentalor.stock.module.quote.market.adapter

import com.fentalor.stock.R
import com.fentalor.stock.module.quote.market.viewmodel.IPOCenterViewModel
import com.fentalor.stock.views.recycler.SlimAdapter
import viewholder.ViewOps

/**
 * The IPO centre's discussion rows under the IPO lists: the new stocks with their intro, their
 * comments and the links to the discussion; a tap hands the row's item to the click listener.
 */
class IPOCenterCommentsAdapter : SlimAdapter() {

    private var onItemClick: ((Any) -> Unit)? = null

    init {
        register(R.layout.item_ipo_comment, IPOCenterViewModel.CommentsStock::class.java) { item, holder ->
            bind(item, holder, item.name, item.intro)
        }
        register(R.layout.item_ipo_comment, IPOCenterViewModel.Comment::class.java) { item, holder ->
            bind(item, holder, item.content, null)
        }
        register(R.layout.item_ipo_comment, IPOCenterViewModel.LinkItem::class.java) { item, holder ->
            bind(item, holder, item.title, null)
        }
    }

    private fun bind(item: Any, holder: ViewOps<*>, title: String, content: String?) {
        holder.setText(R.id.tv_title, title)
        holder.setText(R.id.tv_content, content ?: "")
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    fun setOnItemClickListener(listener: (Any) -> Unit) {
        onItemClick = listener
    }

    fun setItems(items: List<Any>) {
        updateData(items)
    }
}
