/*
 * Shows the outcome of a fund allocation request. The response is passed as a parcelable extra,
 * and start() is the call that sets it. The screen lists the source and target account numbers. It
 * also shows the amount and fee, each in two-decimal grouped form followed by the market display
 * name of moneyType. One button opens the transfer records web page and the other closes the
 * screen.
 */
package com.fentalor.stock.module.trade

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFundAllocateApplyResultBinding
import com.fentalor.stock.module.trade.api.response.ApplyAllocateResponse
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.ApiUrls
import java.text.DecimalFormat

/**
 * 调拨申请提交结果
 */
class FundAllocateApplyResultActivity : BaseBindActivity<ActivityFundAllocateApplyResultBinding>() {

    companion object {
        fun start(context: Context, result: ApplyAllocateResponse) {
            context.startActivity(
                Intent(context, FundAllocateApplyResultActivity::class.java)
                    .putExtra("PARAMS_RESULT", result)
            )
        }
    }

    /**
     * Always two decimals with grouping, e.g. 1234.5 becomes "1,234.50".
     */
    private val amountFormat = DecimalFormat("#,##0.00")

    private val result: ApplyAllocateResponse by lazy {
        // Read lazily on first access in onCreate; the !! throws if the activity was started
        // without the PARAMS_RESULT extra.
        intent.getParcelableExtra<ApplyAllocateResponse>("PARAMS_RESULT")!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewBinding!!.btnRecords.setOnClickListener { onRecordsClicked(it) }
        mViewBinding!!.btnDone.setOnClickListener { onBackClicked(it) }

        // 币种
        val marketType = StockTradeUtils.getMarketDisplayName(result.moneyType)
        // 调出资金账号
        val outAccount = pickAccountNo(result.outAccountType, result.outAccountNo)
        // 调入资金账号
        val inAccount = pickAccountNo(result.inAccountType, result.inAccountNo)
        // 申请调拨金额
        val amount = amountFormat.format(result.amount.toDoubleOrNull() ?: 0.0)
        // 手续费
        val fee = amountFormat.format(result.feeAmount.toDoubleOrNull() ?: 0.0)

        mViewBinding!!.tvOutAccount.text = outAccount
        mViewBinding!!.tvInAccount.text = inAccount

        // A non-numeric amount or fee string is shown as "0.00", with the market name appended
        // directly, with no space.
        mViewBinding!!.tvAmount.text = amount + marketType
        mViewBinding!!.tvFee.text = fee + marketType
    }

    /**
     * 记录
     */
    private fun onRecordsClicked(view: View) {
        // Opens the records H5 page in the common web view, with the path resolved against the
        // base returned by ApiUrls.h5Url.
        CommonWebViewActivity.startWithTitleAndUrl(
            this,
            ResourceUtils.getString(R.string.funds_transfer_records),
            ApiUrls.h5Url("/hqzx/market/fund-transfer-record.html")
        )
    }

    private fun onBackClicked(view: View) {
        finish()

    }

    /**
     * @param accountType 账户类型
     * @param accountNo 账户编码
     */
    private fun pickAccountNo(accountType: String, accountNo: String): String {
        return accountNo
    }
}
