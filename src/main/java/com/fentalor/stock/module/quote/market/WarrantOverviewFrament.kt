/*
 * Shows the HK warrant turnover figures in a header layout and hosts the warrant market list as a
 * child fragment below it. The child is added once in initBaseView, and the turnover query runs
 * again each time the fragment becomes visible, writing a successful response into the layout.
 */
package com.fentalor.stock.module.quote.market

import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.response.WarrantAmount
import com.fentalor.stock.module.quote.market.view.WarrantOverviewLayout
import com.yx.basic.base.BaseFragment
import com.yx.basic.model.http.engine.base.BaseResponse
import app.net.StockBaseObserver

/**
 * The warrants tab of the market page: the HK warrant, CBBC and other turnover shares above the
 * warrant market overview ([MarketWarrantFragment]).
 */
class WarrantOverviewFrament : BaseFragment() {

    /**
     * Found in initBaseView; the response handler reaches it through a safe call.
     */
    private var overviewLayout: WarrantOverviewLayout? = null

    override fun getLayoutId(): Int = R.layout.fragment_warrant_overview

    override fun keepContentView(): Boolean = true

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        overviewLayout = view.findViewById(R.id.warrant_overview)
        // The tag lookup keeps a re-created view from stacking a second MarketWarrantFragment into
        // v_content.
        if (childFragmentManager.findFragmentByTag(TAG_SUB_FRAGMENT) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.v_content, MarketWarrantFragment(), TAG_SUB_FRAGMENT)
                .commitAllowingStateLoss()
        }
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            // Queried on every show rather than once, so the figures refresh whenever the tab is
            // revisited; a failed response leaves the last figures in place.
            MarketLoader().queryWarrantAmount("hk")
                .compose(bindToLifecycle())
                .subscribe(object : StockBaseObserver<BaseResponse<WarrantAmount>>() {
                    override fun onNext(t: BaseResponse<WarrantAmount>) {
                        super.onNext(t)
                        if (t.isSuccess) {
                            overviewLayout?.setData(t.data)
                        }
                    }
                })
        }
    }

    companion object {
        private const val TAG_SUB_FRAGMENT = "warrant_overview_sub_fragment"
    }
}
