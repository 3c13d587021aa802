/*
 * Lists a market's industries as checkable rows and returns the checked ones to the caller.
 * Industries handed in are pre-checked and stored by code in checked, which every row reads and
 * toggles. The list comes from NewsCache when it holds one, otherwise from a single network load.
 * Confirm returns checked's values with RESULT_OK.
 */
package com.fentalor.stock.module.quote.stockpicker

import android.app.Activity
import android.content.Intent
import android.widget.CheckedTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.StockBaseObserver
import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache
import com.fentalor.stock.module.quote.monitor.api.MonitorLoader
import com.fentalor.stock.module.quote.monitor.api.bean.Industry
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse
import com.fentalor.stock.views.TitleBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.GlobalConfig
import com.yx.basic.model.http.engine.base.BaseResponse

/**
 * The screener's industry choice: the market's industries (KEY_MARKET), those handed in
 * (KEY_INDUSTRY_CODE) checked; confirm hands the checked ones back under KEY_INDUSTRY_CODE.
 */
class IndustrySelectActivity : BaseActivity() {
    /**
     * The extra is read on first use; when it is missing the market defaults to "hk".
     */
    private val market by lazy { intent.getStringExtra("KEY_MARKET") ?: "hk" }
    /**
     * Keyed by industry code, in the order industries were checked, and that order is kept in the
     * returned list.
     */
    private val checked = LinkedHashMap<String, Industry>()
    private val adapter = SlimAdapter.create()

    override fun getLayoutId(): Int = R.layout.activity_industry_select

    override fun initBaseView() {
        super.initBaseView()
        // When two industries handed in share a code, the later one replaces the earlier.
        intent.getParcelableArrayListExtra<Industry>("KEY_INDUSTRY_CODE")?.forEach { checked[it.code] = it }
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.industry)
        titleBar.rightView.setText(R.string.confirm)
        titleBar.rightView.setOnClickListener {
            // The values are copied into a new list; with nothing checked the result is an empty
            // list, still sent with RESULT_OK.
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("KEY_INDUSTRY_CODE", ArrayList(checked.values)))
            finish()
        }
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        adapter.register(R.layout.item_industry_select, Industry::class.java) { item, holder ->
            val row = holder.findView<CheckedTextView>(R.id.tv_industry)
            row.text = item.name
            row.isChecked = checked.containsKey(item.code)
            row.setOnClickListener {
                // Toggles the check: remove returns null when the code was not checked, so the
                // industry is added; only this row's view is updated.
                if (checked.remove(item.code) == null) checked[item.code] = item
                row.isChecked = checked.containsKey(item.code)
            }
        }.attachTo(list)
        // A cached list skips the network entirely; otherwise the request is bound to the
        // activity's lifecycle.
        val cached = NewsCache.getIndustryList()
        if (cached != null) show(cached) else MonitorLoader().getIndusTryList(0, 0, 0).compose(bindToLifecycle())
            .subscribe(object : StockBaseObserver<BaseResponse<IndusTryListResponse>>() {
                override fun onNext(response: BaseResponse<IndusTryListResponse>) {
                    super.onNext(response)
                    // A failed response or missing data leaves the list empty.
                    if (response.isSuccess && response.data != null) show(response.data)
                }
            })
    }

    private fun show(industries: IndusTryListResponse) {
        // Selects the industry set for the current language mode and then the market; a null at
        // either step shows an empty list.
        adapter.updateData(industries.getIndustryLangByLangType(GlobalConfig.getSdkMode())?.getIndustriesByMarket(market).orEmpty())
    }
}
