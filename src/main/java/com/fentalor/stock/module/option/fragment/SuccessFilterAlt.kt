package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import lik.dln_2

internal object SuccessFilterAlt : dln_2<OptionChainStream?> {
    override fun test(t: OptionChainStream?): Boolean {
        // A null stream throws here. Only successful ones pass.
        return t!!.isSuccessed
    }
}
