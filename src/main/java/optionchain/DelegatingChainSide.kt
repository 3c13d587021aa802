/*
 * Wraps another ChainSide and forwards both the chain data and the title to it unchanged. The
 * title is read from the delegate on each access.
 */
package optionchain

import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import com.yx.quote.domainmodel.stream.OptionChainStream

class DelegatingChainSide(
    private val delegate: ChainSide,
) : ChainSide {
    override fun getChainData(optionChainStream: OptionChainStream): List<OptionChainData> {
        return delegate.getChainData(optionChainStream)
    }

    override val title: String
        get() = delegate.title
}
