/*
 * Passes only realtime stream events flagged isSuccessed, so CommodityFragment's quote handling
 * skips events without that flag.
 */
package com.fentalor.stock.module.quote.market

import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.functions.Predicate

internal object CommodityFragmentSuccessFilter : Predicate<RealtimeStream> {
    override fun test(t: RealtimeStream): Boolean {
        return t.isSuccessed
    }
}
