/*
 * Shows a one-time picker of recommended stocks and strategies and adds the chosen ones to the
 * watch lists. onCreate triggers loadHotStocks; a successful response goes through setCategories,
 * which rebuilds the shared items list that the grid, its decoration and the span lookup all read.
 * Taps flip an item's isSelected flag and refresh the counter button. Pressing that button runs
 * saveSelection, while the skip button, a failed load or an empty response go straight to the
 * settings screen, which also closes this one.
 */
package com.fentalor.stock.module.quote.optional

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.quote.view.CollectionUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.HotStockLoader
import com.fentalor.stock.module.quote.api.bean.HotStockItem
import com.fentalor.stock.module.quote.api.bean.StockItem
import com.fentalor.stock.module.quote.api.bean.StrategyItem
import com.fentalor.stock.module.quote.api.bean.TitleItem
import com.fentalor.stock.module.quote.api.response.HotStockDtoResponse
import com.fentalor.stock.module.quote.optional.views.HotStockDecoration
import com.fentalor.stock.module.user.InitSettingActivity
import com.fentalor.stock.utils.ImageLoader
import com.fentalor.stock.utils.RecyclerUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import dialogs.DialogHelper
import com.trello.rxlifecycle4.android.ActivityEvent
import app.net.StockBaseObserver
import stock.optional.ui.StrategyWatchManager
import app.util.CommonUtils
import app.util.EmptyCheckUtil
import app.util.KeyValueStore

class HotStockActivity : BaseActivity() {
    /**
     * Single list shared by the adapter, the HotStockDecoration and the span lookup, so it is
     * cleared and refilled in place rather than replaced.
     */
    val items: MutableList<HotStockItem> = ArrayList()
    private var adapter: SlimAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var skipView: TextView? = null
    private var selectCountText: TextView? = null
    var stateLayout: StateLayout? = null
    override fun initBaseView() {
        super.initBaseView()
        skipView = findViewById(R.id.tv_skip)
        skipView?.setOnClickListener {
            openSettingsAndFinish()
        }
        stateLayout = findViewById(R.id.layout_state)
        // Starts the request again and then shows the loading state; the observer in loadHotStocks
        // later replaces it with content or error.
        stateLayout?.setOnReloadListener {
            loadHotStocks()
            stateLayout?.showLoading()
        }
        recyclerView = findViewById(R.id.list_view)
        RecyclerUtils.init(recyclerView)
        // The decoration gets the same list reference, so it sees later refills made by
        // setCategories.
        recyclerView?.addItemDecoration(HotStockDecoration(items))
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Span comes from the item at that position in the 4-column grid, so items must stay
            // in the same order as the adapter's data.
            override fun getSpanSize(position: Int): Int {
                return items[position].spanSize
            }
        }
        recyclerView?.setLayoutManager(layoutManager)
        adapter = SlimAdapter.create()
            .register(R.layout.item_hot_stock_title, TitleItem::class.java) { item, injector ->
                injector.text(R.id.tv_title, item.title)
                injector.text(R.id.tv_sub_title, item.subTitle)
            }
            .register(R.layout.item_hot_stock_stock, StockItem::class.java) { item, injector ->
                injector.setSelected(R.id.content, item.isSelected)
                injector.textColor(
                    R.id.tv_code,
                    ResourceUtils.getColor(this, if (item.isSelected) R.color.default_text_color_light else R.color.dark_fourth_text_color)
                )
                injector.textColor(
                    R.id.tv_name,
                    ResourceUtils.getColor(this, if (item.isSelected) R.color.default_text_color_light else R.color.dark_fourth_text_color)
                )
                injector.text(R.id.tv_code, item.displayCode)
                injector.text(R.id.tv_name, item.name)
                injector.clicked(R.id.content) {
                    // Toggles in place, rebinds only this cell, then recounts across all items to
                    // update the confirm button label.
                    item.isSelected = !item.isSelected
                    adapter?.notifyItemChanged(injector.getAdapterPosition())
                    selectCountText?.text = getString(R.string.select_ok_count, countSelected())
                }
            }
            .register(R.layout.item_hot_stock_strategy, StrategyItem::class.java) { item, injector ->
                injector.setSelected(R.id.content, item.isSelected)
                ImageLoader.load(
                    this,
                    item.logoUrl,
                    injector.findViewById(R.id.iv_type) as ImageView
                )
                injector.textColor(
                    R.id.tv_yearly_profit,
                    ResourceUtils.getColor(this, if (item.isSelected) R.color.default_text_color_light else R.color.dark_fourth_text_color)
                )
                injector.textColor(
                    R.id.tv_name,
                    ResourceUtils.getColor(this, if (item.isSelected) R.color.default_text_color_light else R.color.dark_fourth_text_color)
                )
                // A non-numeric return falls back to 0.0 for the color and shows "--" as text.
                val rate = if (CommonUtils.isDouble(item.annualReturn)) item.annualReturn.toDouble() else 0.0
                (injector.findViewById(R.id.tv_rate) as TextView).setTextColor(YxUtils.getChangeColorRes(rate))
                // The return is a fraction scaled by 100 and formatted with a sign to 2 decimals,
                // then "%" is added; for example 0.1234 becomes 12.34 before formatting.
                injector.text(
                    R.id.tv_rate,
                    if (CommonUtils.isDouble(item.annualReturn)) CommonUtils.formatWithSign(
                        2,
                        item.annualReturn.toDouble() * 100
                    ) + "%" else "--"
                )
                injector.text(R.id.tv_name, item.name)
                injector.clicked(R.id.content) {
                    item.isSelected = !item.isSelected
                    adapter?.notifyItemChanged(injector.getAdapterPosition())
                    selectCountText?.text = getString(R.string.select_ok_count, countSelected())
                }
            }
            .attachTo(recyclerView)
        selectCountText = findViewById(R.id.tv_add)
        // Sets the label before any data arrives, counting whatever items holds at this point.
        selectCountText?.text = getString(R.string.select_ok_count, countSelected())
        selectCountText?.setOnClickListener { saveSelection() }
    }

    /**
     * Rebuilds items from the response: each non-empty category adds a title followed by its
     * entries, and entries with selected == 1 start out selected.
     */
    fun setCategories(categories: List<HotStockDtoResponse.SelfStockCategoryListBean>) {
        items.clear()
        for (category in categories) {
            // Empty categories are skipped, so no title is shown without entries below it.
            if (EmptyCheckUtil.isEmptyCollection(category.content_list)) {
                continue
            }
            items.add(TitleItem(category.category_title, category.category_subtitle))
            for (strategy in category.content_list) {
                // Type 1 categories hold stocks and get StockItem with 1; any other type becomes
                // StrategyItem.
                if (category.category_type == 1) {
                    items.add(StockItem(strategy.code, strategy.name, strategy.selected == 1, 1))
                } else {
                    // A category with several strategies passes 2 for each one, and a lone
                    // strategy passes 4; so three strategies give three items with 2, and one
                    // gives a single item with 4.
                    if (category.content_list.size > 1) {
                        items.add(
                            StrategyItem(
                                strategy.code,
                                strategy.name,
                                strategy.version,
                                strategy.logo_url,
                                strategy.annual_return,
                                strategy.selected == 1,
                                2
                            )
                        )
                    } else {
                        items.add(
                            StrategyItem(
                                strategy.code,
                                strategy.name,
                                strategy.version,
                                strategy.logo_url,
                                strategy.annual_return,
                                strategy.selected == 1,
                                4
                            )
                        )
                    }
                }
            }
            adapter?.setData(items)
        }

        // Refreshes the counter so preselected entries from the server are counted right away.
        selectCountText?.text = getString(R.string.select_ok_count, countSelected())
    }

    /**
     * Adds every selected strategy to StrategyWatchManager and every selected stock to the
     * optional stock manager, then leaves for the settings screen.
     */
    fun saveSelection() {
        val list = ArrayList<HotStockItem>()
        // Works on a copy, so sorting for the save order does not reorder the grid or break the
        // span lookup.
        list.addAll(items)
        CollectionUtils.sort(list)
        var hasSelect = false
        for (item in list) {
            if (item is StrategyItem && item.isSelected) {
                StrategyWatchManager.getInstance().addStrategy(item.code, item.version)
                hasSelect = true
            } else if (item is StockItem && item.isSelected) {
                // Builds a Stock from the code and sets its display name before adding it.
                val stock = Stock.newStock(item.code)
                stock.setName(item.name)
                SingleManager.getOptStockManager().addStock(0, stock)
                hasSelect = true
            }
        }
        // These run after the loop whether or not anything was added.
        StrategyWatchManager.getInstance().clearPending()
        StrategyWatchManager.getInstance().flush()

        // The success tip shows only when at least one item was saved; both branches then open
        // settings and finish.
        if (hasSelect) {
            DialogHelper.showStringMessage(R.string.tip_add_success)
            openSettingsAndFinish()
        } else {
            openSettingsAndFinish()
        }
    }

    /**
     * Starts the initial settings screen and finishes this one, so going back does not return
     * here.
     */
    private fun openSettingsAndFinish() {
        this.startActivity(Intent(this, InitSettingActivity::class.java))
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is written before loading, so it is stored as false even when the load fails
        // and the screen closes.
        KeyValueStore.getInstance().put("first_in", false)
        loadHotStocks()
    }

    /**
     * Counts selected entries across all of items; it returns 0 while the list is empty.
     */
    fun countSelected(): Int {
        var count = 0
        for (item in items) {
            count += (if (item.isSelected) 1 else 0)
        }
        return count
    }

    fun loadHotStocks() {
        HotStockLoader().queryHotStock()
            .compose<BaseResponse<HotStockDtoResponse>>(this.bindUntilEvent<BaseResponse<HotStockDtoResponse>>(ActivityEvent.DESTROY))
            .subscribe(object : StockBaseObserver<BaseResponse<HotStockDtoResponse>>() {
                override fun onError(e: Throwable) {
                    // On a network error the screen shows the error state and then goes on to
                    // settings at once.
                    super.onError(e)
                    stateLayout?.showError()
                    openSettingsAndFinish()
                }

                override fun onNext(t: BaseResponse<HotStockDtoResponse>) {
                    super.onNext(t)
                    val data = t.getData()
                    // Anything other than a successful response with a non-empty category list is
                    // treated like an error.
                    if (!(t.isSuccess() && data != null
                                && data.self_stock_category_list != null && data.self_stock_category_list.size > 0)
                    ) {
                        stateLayout?.showError()
                        openSettingsAndFinish()
                        return
                    }
                    setCategories(data.self_stock_category_list)
                    stateLayout?.showContent()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hot_stock
    }

    companion object
}
