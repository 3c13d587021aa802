package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import lik.dln_2

/**
 * Passes only pushes flagged as coming from the data source.
 */
internal object OptionChainStreamDataSourceFilter : dln_2<OptionChainStream> {
    override fun test(t: OptionChainStream): Boolean {
        return t.isDataSource
    }
}
