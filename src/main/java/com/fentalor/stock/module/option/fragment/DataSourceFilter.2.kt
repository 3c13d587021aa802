package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import lik.dln_2

internal object DataSourceFilter : dln_2<OptionChainStream?> {
    override fun test(t: OptionChainStream?): Boolean {
        // A null stream throws here. Only data-source items pass.
        return t!!.isDataSource
    }
}
