/*
 * Lets the user pick how long trading stays unlocked. It builds a list of intervals in
 * milliseconds, chosen by MarketConfig codes, and shows each as a minute row with the current one
 * checked. Tapping a row sends the choice to the server. Only after the server reports success
 * does the check move and SecureManager get the new value.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper


import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityTradeLockSettingBinding
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.UserConfigRequest
import com.yx.basic.model.http.engine.base.BaseResponse

import java.util.ArrayList

import io.reactivex.rxjava3.functions.Consumer

import config.MarketConfig

class TradeLockSettingActivity : BaseBindActivity<ActivityTradeLockSettingBinding>() {
    private val userLoader by lazy { UserLoader() }
    /**
     * Candidate unlock durations in milliseconds, filled once in onCreate and given to the adapter
     * as its rows.
     */
    private val intervals = ArrayList<Int>()
    private var selectedInterval = 0

    private lateinit var adapter: SlimAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding.tvDesc.text = getString(
            R.string.trade_lock_setting_desc_pattern, AppConfigHolder.instance.organizationShortName
        )
        // When FUCHANG's code is 55, only 15 and 30 minutes are offered. Otherwise there are five
        // choices, up to 3 hours (10,800,000 ms).
        if (MarketConfig.FUCHANG.code() == 55) {
            intervals.add(15 * 60 * 1000)
            intervals.add(30 * 60 * 1000)
        } else {
            intervals.add(15 * 60 * 1000)
            intervals.add(30 * 60 * 1000)
            intervals.add(60 * 60 * 1000)
            intervals.add(2 * 60 * 60 * 1000)
            intervals.add(3 * 60 * 60 * 1000)
        }
        if (MarketConfig.CAITONG.code() == 55) {
            intervals.add(8 * 60 * 60 * 1000)
        }
        if (intervals.size > 1) {
            // Keeps rows ascending, so an added 8-hour entry lands last.
            intervals.sortWith(compareBy { it })
        }
        // Uses the stored duration only if it exactly equals a listed value. Anything else falls
        // back to 30 minutes (1,800,000 ms), which both branches add, so a row is always checked.
        selectedInterval = intervals.find { it == SecureManager.getTradeUnlockMillis() } ?: (30 * 60 * 1000)
        adapter = SlimAdapter.create()
            .register(R.layout.item_trade_lock_interval, Int::class.javaObjectType) { item, holder ->
                val isSelect = (selectedInterval == item)
                // Shows whole minutes: 7,200,000 ms becomes 120.
                holder.setText3(R.id.tv_time, String.format("%s %s", item / 60000, ResourceUtils.getString(R.string.minutes)))
                holder.setSelected2(R.id.iv_check, isSelect)
                holder.setOnClickListener2(R.id.root) {
                    saveTradeUnlockTime(item)
                }
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(intervals)
    }

    private fun saveTradeUnlockTime(time: Int) {
        DialogHelper.createBottomSheet(this, false)
        val requestBody = UserConfigRequest()
        // The server takes minutes: 900,000 / 60 / 1000 = 15.
        requestBody.tradeUnlockTime = time / 60 / 1000
        userLoader.modifyUserConfig(requestBody).subscribe(Consumer { stockBaseResponse: BaseResponse<Any?> ->
            if (stockBaseResponse.isSuccess) {
                selectedInterval = time
                // Rebinds every row so the check mark moves to the new selection.
                adapter.notifyDataSetChanged()
                val minutes = requestBody.tradeUnlockTime
                val tips = getString(R.string.set_trade_lock_time_successfully, minutes)
                DialogHelper.showErrorMessage(tips)
                SecureManager.setTradeUnlockTime2(time)
            }
            // Also runs on a failed response, and the error path dismisses too. On failure the old
            // selection stays.
            DialogHelper.dismissLoading()
        }, Consumer { _: Throwable ->
            DialogHelper.dismissLoading()
        })
    }
}
