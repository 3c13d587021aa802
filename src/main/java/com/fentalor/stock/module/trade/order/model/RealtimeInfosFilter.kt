package com.fentalor.stock.module.trade.order.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import lik.dln_2

internal object RealtimeInfosFilter : dln_2<RealtimeStream> {
    override fun test(realtimeStream: RealtimeStream): Boolean {
        // Drops pushes without infos so the subscriber can iterate them directly.
        return realtimeStream.infos != null
    }

}
