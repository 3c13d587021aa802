package com.fentalor.stock.bean.market

/**
 * Description: 大盘入口page
 */
data class MarketEntrancePage(
    val entranceItemList:List<MarketEntranceItem>
)
