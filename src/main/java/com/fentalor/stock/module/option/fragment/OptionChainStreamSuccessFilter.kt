/*
 * Lets through only chain stream items whose isSuccessed flag is true, dropping all others from
 * watch streams.
 */
package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

internal object OptionChainStreamSuccessFilter : Predicate<OptionChainStream> {
    override fun test(t: OptionChainStream): Boolean = t.isSuccessed
}
