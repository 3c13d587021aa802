package flag

import com.yx.quote.domainmodel.model.Stock

/** A stock in a pick list with its check mark (the K-line comparison's search and picked rows). */
class GreyFlag(val data: Stock) {
    var isSelected = false
}
