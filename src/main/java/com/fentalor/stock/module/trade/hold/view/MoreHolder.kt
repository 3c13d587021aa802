/*
 * Holds the list's "more" row. Its title comes from resources, and a single click runs onMore only
 * when it is non-null. Because onMore is a var, the click uses whatever value it holds at that
 * moment.
 */
package com.fentalor.stock.module.trade.hold.view

import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutAccountMoreBinding
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.onSingleClick
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder

class MoreHolder(viewBinding: LayoutAccountMoreBinding, var onMore: Runnable?) :
    HVSRecyclerViewHolder(viewBinding.root) {
    init {
        viewBinding.tvTitle.text = ResourceUtils.getString(R.string.hold_more_title)
        viewBinding.root.onSingleClick { v ->
            if (null != onMore) onMore!!.run()
        }
    }
}
