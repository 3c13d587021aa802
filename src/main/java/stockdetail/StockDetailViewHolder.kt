/*
 * Looks up views of a stock detail layout once, so callers can reuse the references. The
 * constructor finds the fixed views, and callers fill in the optional views and stubs later.
 */
package stockdetail

import android.view.View
import android.view.ViewStub
import com.cni.sec.hk.R
import com.fentalor.stock.module.quote.optional.views.AccountGuideView
import com.fentalor.stock.module.quote.stockquote.port.CrossSuspendPortLayout
import com.fentalor.stock.module.quote.stockquote.views.DeepLayout
import com.fentalor.stock.module.quote.stockquote.views.ObservableScrollView
import com.fentalor.stock.module.quote.stockquote.views.StallGuideView
import com.fentalor.stock.module.quote.view.stockdetail.BrokerView
import com.fentalor.stock.module.quote.view.stockdetail.GreyProgressView
import com.fentalor.stock.module.quote.view.stockdetail.IpoProgressView
import com.fentalor.stock.module.quote.view.stockdetail.StockCasView
import com.fentalor.stock.module.quote.view.stockdetail.StockChartView
import com.fentalor.stock.module.quote.view.stockdetail.StockDealView
import com.fentalor.stock.module.quote.view.stockdetail.StockExtraTipView
import com.fentalor.stock.module.quote.view.stockdetail.StockPankouView

class StockDetailViewHolder(view: View) {

    private val rootView: View = view
    /**
     * This one is nullable, so a layout without this id still works. The four views below are
     * non-null, so a missing id makes construction fail.
     */
    val scrollView: ObservableScrollView? = view.findViewById(R.id.pe_)
    val chartView: StockChartView = view.findViewById(R.id.lgz)
    val pankouView: StockPankouView = view.findViewById(R.id.luq)
    val accountGuideView: AccountGuideView = view.findViewById(R.id.voh)
    val stallGuideView: StallGuideView = view.findViewById(R.id.fk)

    /**
     * These start as null and nothing here assigns them, so users must set them or null-check
     * them.
     */
    var greyProgress: GreyProgressView? = null
    var ipoProgress: IpoProgressView? = null
    var crossSuspendPort: CrossSuspendPortLayout? = null
    var brokerView: BrokerView? = null
    var deepLayout: DeepLayout? = null
    var casView: StockCasView? = null
    var dealView: StockDealView? = null
    var extraTipView: StockExtraTipView? = null

    /**
     * Each stub starts as null. A ViewStub can be inflated only once, so keep the inflated view
     * rather than inflating again.
     */
    var emptyStub: ViewStub? = null
    var noDataStub: ViewStub? = null
    var errorStub: ViewStub? = null
    var warningStub: ViewStub? = null
    var loadingStub: ViewStub? = null
    var retryStub: ViewStub? = null

    var brokerStub: ViewStub? = null
    var stallStub: ViewStub? = null
    val optionalStub: ViewStub? = null
    var contentView: View? = null
    var footerView: View? = null
    var statusStub: ViewStub? = null
    var placeholderStub: ViewStub? = null

}
