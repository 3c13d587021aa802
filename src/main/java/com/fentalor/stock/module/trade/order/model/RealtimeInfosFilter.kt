/*
 * Passes only realtime emissions whose infos list is non-null, so subscribers can iterate it
 * directly.
 */
package com.fentalor.stock.module.trade.order.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.functions.Predicate

internal object RealtimeInfosFilter : Predicate<RealtimeStream> {
    override fun test(realtimeStream: RealtimeStream): Boolean {
        return realtimeStream.infos != null
    }

}
