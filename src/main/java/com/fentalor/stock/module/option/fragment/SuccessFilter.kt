/*
 * Rx predicate that passes only option chain stream pushes whose isSuccessed flag is set.
 */
package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

internal object SuccessFilter : Predicate<OptionChainStream> {
    override fun test(o: OptionChainStream) = o.isSuccessed
}
