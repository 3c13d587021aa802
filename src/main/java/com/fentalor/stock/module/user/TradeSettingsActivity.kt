/*
 * Shows four switches for whether placing, cancelling, modifying and quick orders ask for a second
 * confirmation. Each switch is read from OrderDialogs and written back to it as soon as it
 * changes.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.fentalor.stock.databinding.ActivityTradeSettingsBinding
import com.fentalor.stock.views.CommonSettingItemSwitchView
import com.yx.basic.base.BaseBindActivity

import trade.order.dialog.OrderDialogs

class TradeSettingsActivity : BaseBindActivity<ActivityTradeSettingsBinding>() {

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, TradeSettingsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(mViewBinding) {
            // States are loaded before the listeners are attached, so setting them here writes
            // nothing back.
            first.setChecked(OrderDialogs.isOrderDoubleCheck())
            second.setChecked(OrderDialogs.isCancelDoubleCheck())
            third.setChecked(OrderDialogs.isModifyDoubleCheck())
            fourth.setChecked(OrderDialogs.isQuickOrderDoubleCheck())

            // Each change is stored at once; there is no separate save step.
            first.setOnCheckChangeListener { buttonView, isChecked ->
                OrderDialogs.setOrderDoubleCheck(isChecked)
            }
            second.setOnCheckChangeListener { buttonView, isChecked ->
                OrderDialogs.setCancelDoubleCheck(isChecked)
            }
            third.setOnCheckChangeListener { buttonView, isChecked ->
                OrderDialogs.setModifyDoubleCheck(isChecked)
            }
            fourth.setOnCheckChangeListener { buttonView, isChecked ->
                OrderDialogs.setQuickOrderDoubleCheck(isChecked)
            }
            // A tap anywhere on a row flips its switch through setChecked, so the whole row acts
            // as the toggle.
            listOf<CommonSettingItemSwitchView>(first, second, third, fourth).forEach {
                it.setOnClickListener { v ->
                    it.setChecked(!it.isChecked())
                }
            }
        }
    }
}
