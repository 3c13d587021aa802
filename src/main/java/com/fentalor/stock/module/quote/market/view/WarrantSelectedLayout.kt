/*
 * Displays four warrant summary items (call, put, bull, bear) plus an optional CBBC ad line with a
 * divider. update hides the whole layout when the response is null or empty; otherwise it binds
 * each item with its type code and shows the ad line only when the response reports one. setAdTips
 * and setCbAdDesc can be called at any time, and the stored description is read when the ad line
 * is tapped.
 */
package com.fentalor.stock.module.quote.market.view

import dialogs.DialogHelper
import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutIndexWarrantTypeSelectedBinding
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantTopResponse
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils

class WarrantSelectedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Defaults to a bundled string until setCbAdDesc supplies one; the click handler reads it at
     * tap time, so the latest value is shown.
     */
    private var cbAdDesc: String = ResourceUtils.getString(R.string.warrant_ad_cb_tip)

    private val binding by lazy {
        LayoutIndexWarrantTypeSelectedBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        binding.tvCbAd.setOnClickListener {
            // Casts context to Activity, so this view must be created with an Activity context or
            // a tap throws ClassCastException.
            DialogHelper.buildDialog(
                context as Activity,
                ResourceUtils.getString(R.string.statement),
                Html.fromHtml(cbAdDesc),
                ResourceUtils.getString(R.string.i_know),
                null,
                "",
                null,
                0,
                false,
                Gravity.START
            )
        }
    }

    fun update(warrantTopResponse: WarrantTopResponse?, stockCode: String?) {
        if (warrantTopResponse == null || warrantTopResponse.isEmpty()) {
            isVisible = false
        } else {
            isVisible = true
            // 类型：1 认购，2 认沽，3 牛证，4 熊证
            binding.callItem.bind(warrantTopResponse.call, 1, stockCode)
            binding.bullItem.bind(warrantTopResponse.bull, 3, stockCode)
            binding.putItem.bind(warrantTopResponse.put, 2, stockCode)
            binding.bearItem.bind(warrantTopResponse.bear, 4, stockCode)
            binding.tvCbAd.isVisible = warrantTopResponse.hasCbAd()
            if (warrantTopResponse.hasCbAd()) {
                ResourceUtils.setLeftDrawableRes(context, binding.tvCbAd, R.drawable.ic_cb_ad, DensityUtils.dipToPx(22f), DensityUtils.dipToPx(15f))
            } else {
                binding.tvCbAd.setCompoundDrawables(null, null, null, null)
            }
            // The divider is shown exactly when the ad line is.
            binding.cbAdDivider.isVisible = binding.tvCbAd.isVisible
        }
    }

    fun setAdTips(adTips: String?) {
        // A null argument leaves the previous text unchanged.
        if (adTips != null) {
            binding.tvCbAd.text = Html.fromHtml(adTips)
        }
    }

    fun setCbAdDesc(cbAdDesc: String?) {
        // A null argument keeps the previous description; a non-null one is also pushed to all
        // four items.
        if (cbAdDesc != null) {
            this.cbAdDesc = cbAdDesc
            binding.callItem.setCbAdDes(cbAdDesc)
            binding.bullItem.setCbAdDes(cbAdDesc)
            binding.putItem.setCbAdDes(cbAdDesc)
            binding.bearItem.setCbAdDes(cbAdDesc)
        }
    }
}
