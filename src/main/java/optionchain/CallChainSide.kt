/*
 * Call side of an option chain: it takes the stream's call list. Its title comes from string
 * resource l8y and is looked up on each access.
 */
package optionchain

import com.cni.sec.hk.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import com.yx.quote.domainmodel.stream.OptionChainStream

class CallChainSide : ChainSide {
    override fun getChainData(optionChainStream: OptionChainStream): List<OptionChainData> {
        return optionChainStream.call
    }

    override val title: String
        get() = ResourceUtils.getString(
            R.string.l8y
        )
}
