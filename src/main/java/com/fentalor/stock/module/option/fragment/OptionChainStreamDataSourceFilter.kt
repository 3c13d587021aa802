/*
 * Lets through only chain stream items flagged isDataSource; the list fragment applies it to its
 * watch stream.
 */
package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

internal object OptionChainStreamDataSourceFilter : Predicate<OptionChainStream> {
    override fun test(t: OptionChainStream): Boolean {
        return t.isDataSource
    }
}
