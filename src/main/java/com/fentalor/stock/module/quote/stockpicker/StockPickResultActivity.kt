/*
 * Shows the stocks that match a stock-picker query, loads them a page at a time, and lets the user
 * save the query as a strategy or add chosen stocks to an optional-stock group. Launcher.start
 * packs the filter groups, strategy id and name, market and a save flag into the Intent.
 * initBaseData reads these into queryRequest and sortItems before initBaseView builds the header,
 * list and listeners and fires the first load. Every load goes through reloadResults and ends in
 * onLoadFinished, which moves the paging offset forward. The mode field switches the list between
 * browsing (mode 1) and selecting rows (mode 2).
 */
package com.fentalor.stock.module.quote.stockpicker

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityStockPickResultBinding
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.stock.picker.StockPickerLoader
import com.yx.basic.model.http.api.stock.picker.request.EditStockPickRequest
import com.yx.basic.model.http.api.stock.picker.request.StockPickerQueryRequest
import com.yx.basic.model.http.api.stock.picker.response.GroupsBean
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.model.Stock
import app.settings.GlobalSettingManager
import app.util.UiUtil
import dialogs.DialogHelper
import io.reactivex.rxjava3.functions.Consumer
import netflow.NetFlowClickListener
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.disposables.Disposable
import stock.optional.ui.OptionalDialogManager
import sort.SortKeyHelper

class StockPickResultActivity : BaseBindActivity<ActivityStockPickResultBinding>(), LandTitleContainer.OnStateChangeListener,
    OnRefreshListener, OnLoadMoreListener {

    /**
     * A value above zero marks an existing strategy, which is saved by editing it in place instead
     * of asking for a new name.
     */
    private var strategyId: Int = 0
    private var strategyName: String? = null
    /**
     * 1 means browse mode, where a row click opens the stock detail; 2 means select mode, where a
     * row click toggles that row's use flag.
     */
    private var mode: Int = 1
    /**
     * Sort columns for the header; after initBaseData the first three are price, pctchng and
     * netchng, and onStateChanged indexes into this list by header position.
     */
    private val sortItems = ArrayList<ItemsBean>()
    private val resultStocks: ArrayList<QueryResponse.QueryItem> = ArrayList()
    @Volatile
    private var queryRequest: StockPickerQueryRequest = StockPickerQueryRequest()

    /**
     * Row total reported by the last successful query; onLoadFinished compares it with the number
     * of rows held to stop further paging.
     */
    private var totalCount = 0
    /**
     * Also applied to each newly loaded page, so rows that arrive while "select all" is on come in
     * already selected.
     */
    private var selectAll = false
    private var saved = false // 是否已经保存策略
    private var saveable = true // 是否可保存策略

    /**
     * Shared by page queries and strategy saves, so starting either one disposes whatever request
     * is still pending.
     */
    private var queryDisposable: Disposable? = null

    private val dialogLazy = lazy {
        OptionalDialogManager(this, null)
    }
    private val dialog: OptionalDialogManager
        get() = dialogLazy.value

    /**
     * Returns true when adding the new stocks keeps group 0 within the limit; otherwise it shows a
     * message and returns false. Only stocks not already in the optional list count: with 48 in
     * the group, 3 new stocks and a limit of 50, 51 exceeds the limit and the result is false.
     */
    private fun hasTooMany(list: List<Stock>): Boolean {
        val op = SingleManager.getOptStockManager()
        val isExist = list.count { !op.isInOptional(it) }
        val exists = op.getGroupSize(0) + isExist
        if (exists > GlobalSettingManager.getInstance().optStocksMaxNum) {
            DialogHelper.showStringMessage(R.string.addstock_photo_too_much)
            return false
        }
        return true
    }

    private val saveCallbackLazy = lazy {
        NetFlowClickListener<Any> {
            onSaveSuccess(it)
        }
    }
    private val saveCallback by saveCallbackLazy

    /**
     * First used when initBaseView attaches the adapter, so the market it reads has already been
     * set by initBaseData.
     */
    private val adapterLazy = lazy {
        val activity = this@StockPickResultActivity
        val adapter = StockPickerResultAdapter(activity, resultStocks, sortItems, queryRequest.market)

        adapter.mode = mode
        adapter.setOnItemClickListener {
            if (adapter.mode == 1) {
                // The detail screen gets the full list of market+code keys plus the clicked
                // position, so it can move between the results.
                val list = activity.resultStocks.map { it.market + it.code }
                val stocks = ArrayList<String>(list)
                StockDetailActivity.startActivity(activity, stocks, it)
            } else {
                activity.resultStocks[it].use = !activity.resultStocks[it].use
                activity.adapter.notifyDataSetChanged()
                activity.updateSelectedCount()
            }
        }
        adapter
    }

    private val adapter: StockPickerResultAdapter by adapterLazy

    /**
     * Disposing a pending query makes its doFinally run onLoadFinished, which overwrites from with
     * the number of rows held; saving and restoring from keeps the offset the caller chose, such
     * as 0 from onRefresh.
     */
    private fun reloadResults() {
        val from = queryRequest.from
        queryDisposable?.dispose()
        queryRequest.from = from
        queryDisposable = StockPickerLoader()
            .query(queryRequest)
            .compose(bindToLifecycle())
            .doFinally {
                onLoadFinished()
            }
            .subscribe(Consumer<Any> {
                val response = it as BaseResponse<QueryResponse>
                if (response.isSuccess) {
                    this@StockPickResultActivity.totalCount = response.data.count
                    // An offset of 0 means a refresh, so the old rows are replaced; any other
                    // offset appends a page.
                    if (queryRequest.from == 0) {
                        resultStocks.clear()
                    }

                    resultStocks.addAll(response.data.items.onEach { item ->
                        item.use = selectAll
                    })

                    adapter.notifyDataSetChanged()
                    if (resultStocks.isNotEmpty()) {
                        mViewBinding.stateLayout.showContent()
                    } else {
                        mViewBinding.stateLayout.showEmpty()
                    }
                } else {
                    // A failed page keeps any rows already shown and switches to the error view
                    // only when nothing is held.
                    if (resultStocks.isEmpty()) {
                        mViewBinding.stateLayout.showError()
                    }
                }
            }, Consumer<Throwable> {
                DialogHelper.showStringToast(R.string.network_error)
                Logger.e(TAG, it.localizedMessage)
                if (resultStocks.isEmpty()) {
                    mViewBinding.stateLayout.showError()
                }
            })
    }

    private fun onLoadFinished() {
        // New rows take the selectAll flag, so the selected count shown on the action button must
        // be recomputed after each load.
        if (mode == 2) {
            updateSelectedCount()
        }
        mViewBinding.tvTotalCount.text = HtmlCompat.fromHtml(
            ResourceUtils.getFormattedString(R.string.total_stock_count_with_unit, totalCount),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        // The next load-more request starts at the number of rows already held. For example, with
        // 30 held and a total of 45, the next page asks for rows from 30, and finishLoadMoreWithNoMoreData() is called only
        // once the held count equals totalCount.
        queryRequest.from = resultStocks.size
        // If a page comes back short without reaching totalCount, paging stays open and the next
        // load asks from the new size.
        val flag = queryRequest.from == totalCount
        if (flag) {
            mViewBinding.refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mViewBinding.refreshLayout.finishLoadMore()
        }
        mViewBinding.refreshLayout.finishRefresh()
    }

    override fun initBaseData() {
        super.initBaseData()
        saveable = intent.getBooleanExtra(KEY_SAVEABLE, true)
        strategyId = intent.getIntExtra(KEY_STRATEGY_ID, 0)
        strategyName = intent.getStringExtra(KEY_STRATEGY_NAME)
        queryRequest.groups = intent.getParcelableArrayListExtra(KEY_OPTIONS)
        // Each filter item from the chosen groups also becomes a sortable column.
        sortItems.addAll(queryRequest.groups?.flatMap { it.items } ?: emptyList())
        // 添加排序
        sortItems.add(0, ItemsBean("netchng", ResourceUtils.getString(R.string.optionalStockManager_change)))
        // apply returns the found item, so the elvis branch runs only when no pctchng column
        // exists; the same pattern then puts price at the front.
        sortItems.firstOrNull { it.key == "pctchng" }?.apply {
            sortItems.remove(this)
            sortItems.add(0, this)
        } ?: sortItems.add(0, ItemsBean("pctchng", ResourceUtils.getString(R.string.optionalStockManager_roc)))

        sortItems.firstOrNull { it.key == "price" }?.apply {
            sortItems.remove(this)
            sortItems.add(0, this)
        } ?: sortItems.add(0, ItemsBean("price", ResourceUtils.getString(R.string.latest_price)))

        // market is set before size because pageSize reads the quote permission for
        // queryRequest.market. sortKey takes index 1, which is pctchng after the reordering above.
        queryRequest.apply {
            market = intent.getStringExtra(KEY_MARKET) ?: "hk"
            sortKey = sortItems[1].key
            size = pageSize()
            from = 0
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.titleBar.title = if (strategyId > 0) strategyName else ResourceUtils.getString(R.string.check_result)
        mViewBinding.titleBar.rightView.text = ResourceUtils.getString(R.string.cancel)
        mViewBinding.titleBar.rightView.visibility = View.GONE

        mViewBinding.stateLayout.apply {
            emptyTextView.apply {
                setText(R.string.result_empty)
                ResourceUtils.setTopDrawableRes(this@StockPickResultActivity, this, R.drawable.ic_search_empty, UiUtil.dp2px(120f).toInt(), UiUtil.dp2px(120f).toInt())
            }
            setOnReloadListener {
                reloadResults()
            }

        }

        mViewBinding.refreshLayout.apply {
            // Load-more is on only for the 30-row page size; with 20 rows, only the first page and
            // refreshes are loaded.
            setEnableLoadMore(pageSize() != 20)
        }

        mViewBinding.tvTotalCount.text = HtmlCompat.fromHtml(
            ResourceUtils.getFormattedString(R.string.total_stock_count_with_unit, 0),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        mViewBinding.header.titleContainer.apply {
            SortKeyHelper.bind(sortItems, this)
            setDoubleStatus(true)
            initClickListeners()
            // Column 1 is pctchng, matching the initial sortKey; status 2 means ascending, as
            // onStateChanged reads it.
            setSortState(1, if (queryRequest.asc) 2 else 1)
            changeListener = this@StockPickResultActivity
        }

        mViewBinding.recyclerView.apply {
            setBackgroundColor(ResourceUtils.getColor(R.color.mainBackground))
            layoutManager = LinearLayoutManager(this@StockPickResultActivity)
            addItemDecoration(SimpleListDividerDecorator(ResourceUtils.getDrawable(this@StockPickResultActivity, R.drawable.line_divider), true))
            adapter = this@StockPickResultActivity.adapter
        }

        bindListeners()
        setMode(1)
        reloadResults()
    }

    private fun bindListeners() {
        mViewBinding.refreshLayout.apply {
            setOnRefreshListener(this@StockPickResultActivity)
            setOnLoadMoreListener(this@StockPickResultActivity)
        }
        mViewBinding.tvAction.apply {
            setOnClickListener { onConfirmClick(it) }
        }

        mViewBinding.tvSelect.setOnClickListener {
            onSelectAllClick(it)
        }

        mViewBinding.titleBar.rightView.apply {
            setOnClickListener { onCancelClick(it) }
        }
    }

    private fun onCancelClick(v: View) {
        setMode(1)
    }

    /**
     * In browse mode the button saves the strategy; in select mode it adds the selected stocks to
     * a group, but only if hasTooMany reports they fit.
     */
    private fun onConfirmClick(v: View) {
        if (this.mode == 1) {
            if (strategyId > 0) {
                // 已存在的策略直接编辑
                submitEdit(1, queryRequest.market, strategyId, strategyName, queryRequest.groups)
            } else {
                DialogHelper.buildFullDialog(
                    this,
                    getString(R.string.stock_picker_title),
                    null,
                    getString(R.string.hint_input_name),
                    ResourceUtils.getString(R.string.stock_pick_record_tips),
                    12,
                    {
                        saveNamedStrategy(it)
                    },
                    null, null, false, ResourceUtils.getString(R.string.name_can_not_be_empty)
                )
                    .apply {
                        val tvConform = findChildView<TextView>(R.id.lan)
                        tvConform.setText(ResourceUtils.getString(R.string.save))
                    }
            }
        } else {
            val stocks = resultStocks.filter { it.use }.map {
                Stock.newStock(it.market, it.code, it.name)
            }.toList()
            if (hasTooMany(stocks)) {
                dialog.showGroupDialog(stocks, 0, saveCallback)
            }
        }
    }

    private fun saveNamedStrategy(it: String) {
        val market = queryRequest.market
        submitEdit(0, market, 0, it, queryRequest.groups)
    }

    /**
     * Clicking the hidden cancel view runs onCancelClick, which returns the screen to browse mode
     * after stocks are added to a group.
     */
    private fun onSaveSuccess(result: Any?) {
        DialogHelper.showStringMessage(R.string.save_success)
        mViewBinding.titleBar.rightView.performClick()
    }

    /**
     * editType 1 edits the strategy with the given id; 0 creates a new named strategy with id 0.
     * The shared disposable means a page load still in progress is cancelled, and its doFinally
     * still updates the paging state.
     */
    private fun submitEdit(editType: Int, market: String, strategyId: Int, name: String?, groups: List<GroupsBean>?) {
        queryDisposable?.dispose()
        queryDisposable = StockPickerLoader()
            .queryEdit(EditStockPickRequest(editType, market, strategyId, name, groups))
            .compose(DelayedTipTransformer(this))
            .compose(bindToLifecycle())
            .subscribe(Consumer<Any> {
                val it = it as BaseResponse<*>
                if (it.isSuccess) {
                    DialogHelper.showStringMessage(R.string.save_success)
                    // 保存成功回到查看结果
                    this@StockPickResultActivity.saved = true
                    setMode(1)
                } else {
                    DialogHelper.showStringMessage(R.string.save_fail)
                }
            }, Consumer<Throwable> {
                DialogHelper.showStringMessage(R.string.save_fail)
            })
    }

    /**
     * Browse mode clears every selection and shows the save button only when the launcher allowed
     * saving. Select mode turns the action button into the "add to group" control, whose text and
     * enabled state come from updateSelectedCount.
     */
    private fun setMode(newMode: Int) {
        mode = newMode
        mViewBinding.header.tvName.updateLayoutParams<RelativeLayout.LayoutParams> {
            leftMargin = if (mode == 1) 0 else UiUtil.dp2px(35f).toInt()
        }
        if (mode == 1) {
            mViewBinding.tvSelect.text = ResourceUtils.getString(R.string.select_stock_to_opstock)
            mViewBinding.titleBar.rightView.visibility = View.GONE
            setSelectAll(false)
            mViewBinding.tvAction.apply {
                text = ResourceUtils.getString(if (saved) R.string.saved else R.string.save)
                setTextColor(ResourceUtils.getColor(R.color.white))
                visibility = if (saveable) View.VISIBLE else View.GONE
                setButtonEnabled(this, !this@StockPickResultActivity.saved)
            }
        } else {
            mViewBinding.tvSelect.text = ResourceUtils.getString(R.string.addstock_photo_select_all)
            mViewBinding.titleBar.rightView.visibility = View.VISIBLE
            mViewBinding.tvAction.apply {
                setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
            }
            updateSelectedCount()
        }
        adapter.mode = mode
        adapter.notifyDataSetChanged()
    }

    private fun onSelectAllClick(v: View) {
        if (mode == 1) {
            setMode(2)
        } else {
            // The label is set from the flag before it flips: if nothing was fully selected,
            // everything becomes selected and the label offers to cancel.
            mViewBinding.tvSelect.text = ResourceUtils.getString(if (!selectAll) R.string.cancel_select_all else R.string.addstock_photo_select_all)
            setSelectAll(!this.selectAll)
        }
        updateSelectedCount()
    }

    /**
     * A quote permission of 1 gives 20-row pages; any other value gives 30.
     */
    private fun pageSize(): Int {
        val daysLimit = SingleManager.getUserInfo().getQuotePermission(queryRequest.market)
        return if (daysLimit == 1) 20 else 30
    }

    private fun setSelectAll(selectAll: Boolean) {
        this.selectAll = selectAll
        resultStocks.forEach {
            it.use = selectAll
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The button is enabled only when at least one row is selected, and its text color follows
     * that state; with 3 rows marked, the count shown is 3.
     */
    private fun updateSelectedCount() {
        val binding = mViewBinding.tvAction
        val count = resultStocks.count { it.use }
        binding.text = ResourceUtils.getFormattedString(R.string.add_to_group_unit, count)
        binding.visibility = View.VISIBLE
        binding.isEnabled = count > 0
        binding.setTextColor(ResourceUtils.getColor(if (binding.isEnabled) R.color.colorAccent else R.color.textColorSecondary))
    }

    private fun setButtonEnabled(button: View, enabled: Boolean) {
        button.isEnabled = enabled
        button.setBackgroundColor(
            ResourceUtils.getColor(
                if (button.isEnabled) {
                    R.color.colorAccent
                } else {
                    R.color.btnTextColorDisable
                }
            )
        )
    }

    /**
     * The page size is recomputed on each refresh, and the offset goes back to 0 so reloadResults
     * replaces the list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        queryRequest.size = pageSize()
        queryRequest.from = 0
        reloadResults()
    }

    /**
     * index is the header column, matching a position in sortItems; any sort change reloads from
     * the first page.
     */
    override fun onStateChanged(index: Int, status: Int) {
        queryRequest.asc = status == 2
        queryRequest.sortKey = sortItems[index].let { SortKeyHelper.keyOf(it) }
        onRefresh(mViewBinding.refreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        reloadResults()
    }


    companion object Launcher {
        internal const val KEY_OPTIONS = "options"
        internal const val KEY_STRATEGY_ID = "StrategyId"
        internal const val KEY_STRATEGY_NAME = "StrategyName"
        internal const val KEY_MARKET = "key_market"
        internal const val KEY_SAVEABLE = "Saveable"

        /**
         * The extras written here are the ones initBaseData reads back; a null market falls back
         * to "hk" there.
         */
        fun start(context: Context, options: ArrayList<GroupsBean>, strategyId: Int, strategyName: String?, market: String?, saveable: Boolean) {
            context.startActivity(
                Intent(context, StockPickResultActivity::class.java)
                    .putParcelableArrayListExtra(StockPickResultActivity.KEY_OPTIONS, options)
                    .putExtra(StockPickResultActivity.KEY_STRATEGY_ID, strategyId)
                    .putExtra(StockPickResultActivity.KEY_STRATEGY_NAME, strategyName)
                    .putExtra(StockPickResultActivity.KEY_MARKET, market)
                    .putExtra(KEY_SAVEABLE, saveable)
            )
        }
    }
}
