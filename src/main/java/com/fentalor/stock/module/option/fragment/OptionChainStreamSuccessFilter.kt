package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import lik.dln_2

/**
 * Passes only pushes whose flag marks them successful.
 */
internal object OptionChainStreamSuccessFilter : dln_2<OptionChainStream> {
    override fun test(t: OptionChainStream): Boolean = t.isSuccessed
}
