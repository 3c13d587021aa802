package com.fentalor.stock.module.quote.stockpicker

import android.content.Context
import android.content.Intent
import com.fentalor.stock.R
import com.yx.basic.base.BaseActivity
import com.yx.basic.model.http.api.stock.picker.response.GroupsBean

/** The stock screener: a new strategy, or a saved one (its id, name and conditions) to edit. */
class StockPickerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_quote_fragment_host

    override fun initBaseView() {
        super.initBaseView()
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container, StockPickerFragment.newInstance(
                        intent.getStringExtra(KEY_MARKET) ?: "hk",
                        intent.getParcelableArrayListExtra(KEY_GROUPS),
                        intent.getIntExtra(KEY_PICKER_ID, 0),
                        intent.getStringExtra(KEY_PICKER_NAME)
                    )
                )
                .commitAllowingStateLoss()
        }
    }

    companion object {
        private const val KEY_MARKET = "key_market"
        private const val KEY_GROUPS = "key_groups"
        private const val KEY_PICKER_ID = "key_picker_id"
        private const val KEY_PICKER_NAME = "key_picker_name"

        @JvmStatic
        fun start(context: Context, market: String?, groups: ArrayList<GroupsBean>?, pickerId: Int, pickerName: String?) {
            context.startActivity(
                Intent(context, StockPickerActivity::class.java)
                    .putExtra(KEY_MARKET, market)
                    .putParcelableArrayListExtra(KEY_GROUPS, groups)
                    .putExtra(KEY_PICKER_ID, pickerId)
                    .putExtra(KEY_PICKER_NAME, pickerName)
            )
        }
    }
}
