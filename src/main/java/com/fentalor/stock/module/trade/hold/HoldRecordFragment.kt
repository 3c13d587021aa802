package com.fentalor.stock.module.trade.hold

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.hold.model.AssetsModel
import com.fentalor.stock.module.trade.hold.model.getAccountTypes
import com.fentalor.stock.module.trade.hold.model.getHk
import com.fentalor.stock.module.trade.hold.view.StockHoldRecordLayout
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import event.HoldRecordEvent

/**
 * The holdings tab of one market account (AccountActivity, type 0) or of the order screen
 * (type 1). It loads the account's assets into its activity's AssetsModel (the account page's head and the order form read them too), shows its holdings sorted as the user picks, and posts
 * the holding count as a HoldRecordEvent for the tab title. bottomPadding keeps the last row
 * clear of the bar below the pager.
 */
class HoldRecordFragment : BaseFragment() {

    private val market by lazy { arguments?.getString(KEY_MARKET) ?: "hk" }

    private val assetsModel by lazy { ViewModelProvider(requireActivity())[AssetsModel::class.java] }

    private lateinit var holdLayout: StockHoldRecordLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        holdLayout = StockHoldRecordLayout(requireContext())
        holdLayout.setPadding(0, 0, 0, arguments?.getInt(KEY_BOTTOM_PADDING) ?: 0)
        return holdLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assetsModel.market = market
        assetsModel.getAssetsLiveData().observe(viewLifecycleOwner) { assets ->
            val holdInfos = assets?.holdInfos
            // The card of this market, carrying only the holdings of the account page.
            val card = (getAccountTypes().firstOrNull { it.market.equals(market, true) } ?: getHk()).copy()
            card.assetItem = AssetsResponse.HoldAssetItem().apply { this.holdInfos = holdInfos }
            holdLayout.bindModel(card, false)
            SingleManager.getRxBus().post(HoldRecordEvent(market, holdInfos?.size ?: 0))
        }
    }

    override fun onResume() {
        super.onResume()
        assetsModel.loadAssets()
    }

    companion object {
        private const val KEY_BOTTOM_PADDING = "key_bottom_padding"
        private const val KEY_TYPE = "key_type"
        private const val KEY_MARKET = "key_market"

        @JvmStatic
        fun newInstance(bottomPadding: Int, type: Int, market: String): HoldRecordFragment {
            return HoldRecordFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_BOTTOM_PADDING, bottomPadding)
                    putInt(KEY_TYPE, type)
                    putString(KEY_MARKET, market)
                }
            }
        }
    }
}
