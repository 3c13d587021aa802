package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import lik.dln_2

/**
 * Lets through only watch emissions flagged isSuccessed.
 */
internal object SuccessFilter : dln_2<OptionChainStream> {
    override fun test(o: OptionChainStream) = o.isSuccessed
}
