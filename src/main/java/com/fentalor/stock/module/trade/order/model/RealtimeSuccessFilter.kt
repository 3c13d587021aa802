/*
 * Passes a realtime emission only when both isSuccessed and isDataSource are true; either flag
 * false drops it.
 */
package com.fentalor.stock.module.trade.order.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.functions.Predicate

internal object RealtimeSuccessFilter : Predicate<RealtimeStream> {
    override fun test(realtimeStream: RealtimeStream): Boolean {
        return realtimeStream.isSuccessed && realtimeStream.isDataSource
    }

}
