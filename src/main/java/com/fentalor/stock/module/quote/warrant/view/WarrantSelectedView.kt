/*
 * A panel that lays out four warrant lists and two trend lists from one WarrantTopResponse, and
 * hides itself when the response is null or empty. The call, bull, put and bear views receive type
 * numbers 1, 3, 2 and 4, each with the stock and the push flag; the fall and rise views get their
 * trends with false and true. Tapping the ad tip opens a statement dialog whose body is cbAdTip.
 * setCbAdDesc replaces that text and also passes it to the four warrant views.
 */
package com.fentalor.stock.module.quote.warrant.view

import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutWarrantTypesSelectedBinding
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantTopResponse
import com.fentalor.stock.utils.ResourceUtils
import dialogs.DialogHelper

class WarrantSelectedView : ConstraintLayout {
    private val binding by lazy {
        // The true argument attaches the layout directly to this view.
        LayoutWarrantTypesSelectedBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * This is read when the tip is clicked, so a later setCbAdDesc changes what an already built
     * panel shows.
     */
    private var cbAdTip = ResourceUtils.getString(R.string.warrant_ad_cb_tip)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding.headerView.getmKeyTv().paint.isFakeBoldText = true
        // The view's context is cast to Activity, so this view has to be created with an Activity
        // context.
        binding.tvAdTips.setOnClickListener { v ->
            DialogHelper.buildDialog(
                context as Activity?, ResourceUtils.getString(R.string.statement), Html.fromHtml(
                    cbAdTip
                ), ResourceUtils.getString(R.string.i_know), null, "",
                null, 0, false, Gravity.START
            )
        }
    }

    fun bindWarrants(data: WarrantTopResponse?, stock: String?, isPush: Boolean) {
        // A missing or empty response collapses the whole panel with GONE, so it takes no space.
        if (data == null || data.isEmpty()) {
            this.visibility = GONE
            return
        }
        this.visibility = VISIBLE

        binding.callView.setWarrants(data.call, 1, stock, isPush)
        binding.bullView.setWarrants(data.bull, 3, stock, isPush)
        binding.putView.setWarrants(data.put, 2, stock, isPush)
        binding.bearView.setWarrants(data.bear, 4, stock, isPush)
        binding.fallView.setTrends(data.fall, false)
        binding.riseView.setTrends(data.rise, true)
        // The tip is shown only when the response reports a CB ad, whatever text setAdTips has
        // set.
        binding.tvAdTips.visibility = if (data.hasCbAd()) VISIBLE else GONE
    }

    fun setAdTips(tips: String?) {
        // A null tip leaves the previous text in place. Non-null text is parsed as HTML.
        tips?.let {
            binding.tvAdTips.text = Html.fromHtml(it)
        }
    }

    fun setCbAdDesc(desc: String?) {
        // A null description leaves both the dialog text and the child views unchanged.
        desc?.let {
            cbAdTip = it
            binding.callView.setCbAdDes(desc)
            binding.bullView.setCbAdDes(desc)
            binding.putView.setCbAdDes(desc)
            binding.bearView.setCbAdDes(desc)
        }
    }

}
