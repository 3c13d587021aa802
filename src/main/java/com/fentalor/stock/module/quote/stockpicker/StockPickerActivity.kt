package com.fentalor.stock.module.quote.stockpicker

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.fentalor.stock.R
import com.fentalor.stock.views.skin.SkinSlidingTabLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.model.http.api.stock.picker.response.GroupsBean

/** The stock screener: a new strategy, or a saved one (its id, name and conditions) to edit; beside it the saved strategies. */
class StockPickerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_stock_picker

    /** Two pages: the conditions (a new strategy, or the one handed in) and the saved strategies of the market. */
    override fun initBaseView() {
        super.initBaseView()
        val market = intent.getStringExtra(KEY_MARKET) ?: "hk"
        val pager = findViewById<ViewPager>(R.id.viewpager)
        pager.adapter = PickerTabAdapter(
            supportFragmentManager, listOf(
                StockPickerFragment.newInstance(
                    market,
                    intent.getParcelableArrayListExtra(KEY_GROUPS),
                    intent.getIntExtra(KEY_PICKER_ID, 0),
                    intent.getStringExtra(KEY_PICKER_NAME)
                ),
                MyStockPickFragment.getInstance(market)
            )
        )
        findViewById<SkinSlidingTabLayout>(R.id.tab_layout).setViewPager(
            pager, arrayOf(getString(R.string.stock_picker_tab_new), getString(R.string.stock_picker_tab_mine))
        )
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
