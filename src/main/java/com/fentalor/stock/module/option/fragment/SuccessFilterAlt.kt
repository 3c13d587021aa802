/*
 * Passes on only option chain stream events flagged as succeeded, as an RxJava filter predicate.
 */
package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

internal object SuccessFilterAlt : Predicate<OptionChainStream> {
    override fun test(t: OptionChainStream): Boolean {
        return t!!.isSuccessed
    }
}
