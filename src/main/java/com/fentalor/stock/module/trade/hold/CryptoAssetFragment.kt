package com.fentalor.stock.module.trade.hold

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentMultiAssetBinding
import com.fentalor.stock.module.trade.hold.model.HoldFunctionModel
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.utils.visible
import com.yx.basic.common.SingleManager

class CryptoAssetFragment : MultiAssetFragment() {

    override fun createHoldFunctionModel(): HoldFunctionModel {
        return HoldFunctionModel(requireActivity(), "cryptoosl")
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup): View {
        // The binding must be assigned before initBaseView runs, since that method reads
        // mViewBinding throughout.
        mViewBinding = FragmentMultiAssetBinding.inflate(inflater, container, false)
        initBaseView(mViewBinding.root)
        return mViewBinding.root
    }

    override fun initBaseView(root: View) {
        super.initBaseView(root)
        mViewBinding.cryptosAccountTypeIv.visible()
        mViewBinding.accountTitleTv.text = String.format("%s%s", getString(R.string.virtual_asset), getString(R.string.accounts))
        mViewBinding.accountTypeIv.visible()
        // Shows the crypto fund account, not the regular fund account, in parentheses beside the
        // title.
        mViewBinding.tvFundAccount.text = "(" + SingleManager.getUserInfo().cryptosFundAccount + ")"
        // The account switch is shown disabled on this screen.
        ViewUtils.setEnabledIf(mViewBinding.ivSwitchTradeAccount, false)
        // Crypto assets are shown in USD only, so the currency selector is fixed
        ViewUtils.setDrawables(mViewBinding.assetHeader.moneyTypeTv, right = null)
        mViewBinding.assetHeader.moneyTypeTv.text = StockTradeUtils.getMarketDisplayName("USD")
        mViewBinding.assetHeader.moneyTypeTv.isEnabled = false
    }

    // The header's redraw on a user-state change keeps the crypto fund account too.
    override fun buildFundAccountLabel(): String = "(" + SingleManager.getUserInfo().cryptosFundAccount + ")"

    /**
     * The currency argument is ignored; crypto assets are queried through the view model
     * without it.
     */
    override fun loadAssets(currency: String?) {
        viewModel.queryCryptoAssets()
    }
}
