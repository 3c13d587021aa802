package com.fentalor.stock.module.trade.order.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import lik.dln_2

internal object RealtimeSuccessFilter : dln_2<RealtimeStream> {
    /**
     * Passes only successful pushes that come from the data source.
     */
    override fun test(realtimeStream: RealtimeStream): Boolean {
        return realtimeStream.isSuccessed && realtimeStream.isDataSource
    }

}
