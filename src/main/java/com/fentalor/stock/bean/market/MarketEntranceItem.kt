/*
 * Pairs an Int title and icon with a click listener and an optional Block2.
 */
package com.fentalor.stock.bean.market

import android.view.View
import callback.Block2

data class MarketEntranceItem(
    val  title:Int,
    val  icon:Int,
    val clickListener : View.OnClickListener,
    val  mBlock2: Block2<Int, View>?

)
