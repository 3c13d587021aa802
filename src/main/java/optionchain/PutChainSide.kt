/*
 * Put side of an option chain, the mirror of CallChainSide: it returns the stream's put list. Its
 * title comes from string resource l8g and is looked up on each access.
 */
package optionchain

import com.cni.sec.hk.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import com.yx.quote.domainmodel.stream.OptionChainStream

class PutChainSide : ChainSide {
    override fun getChainData(optionChainStream: OptionChainStream): List<OptionChainData> {
        return optionChainStream.put
    }

    override val title: String
        get() = ResourceUtils.getString(R.string.l8g)
}
