/*
 * Lets callers pick one option chain side's rows and title without knowing which side it is.
 */
package optionchain

import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import com.yx.quote.domainmodel.stream.OptionChainStream

/**
 * 表示期权数据的类型（看涨期权或看跌期权）
 */
interface ChainSide {
    /** 原始期权链数据 */
    fun getChainData(optionChainStream: OptionChainStream): List<OptionChainData>

    val title: String
}
