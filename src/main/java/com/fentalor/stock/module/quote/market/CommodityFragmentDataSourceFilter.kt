/*
 * Passes only realtime stream events whose isDataSource flag is true; subscribeQuotes applies it
 * before the success filter.
 */
package com.fentalor.stock.module.quote.market

import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.functions.Predicate

internal object CommodityFragmentDataSourceFilter : Predicate<RealtimeStream> {
    override fun test(t: RealtimeStream): Boolean {
        return t.isDataSource
    }
}
