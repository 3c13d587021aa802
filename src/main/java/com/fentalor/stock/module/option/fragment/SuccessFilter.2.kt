package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import lik.dln_2

internal object SuccessFilter : dln_2<OptionChainStream> {
    override fun test(it: OptionChainStream): Boolean {
        // Only streams marked successful pass.
        return it.isSuccessed
    }
}
