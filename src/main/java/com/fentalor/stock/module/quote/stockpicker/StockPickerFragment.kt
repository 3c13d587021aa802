/*
 * Builds a stock-screening condition set from the server's parameter groups and shows how many
 * stocks match after each change. loadParameters fills pickerItems as one flat list where each
 * group header is followed by its elements. filteredItems is the part of that list shown on
 * screen, with the elements of collapsed groups left out. Selections are stored on the beans
 * themselves, as group selectedKeys and element selectedValues. queryStockCount walks pickerItems
 * in order to rebuild queryRequest.groups, which drives the summary, the confirm button and the
 * result page; industry picks go through a separate activity and return in onActivityResult.
 */
package com.fentalor.stock.module.quote.stockpicker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import bean.PickerElementBean
import bean.PickerGroupBean
import bean.SelectedItem
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockPickerBinding
import com.fentalor.stock.module.quote.monitor.api.bean.Industry
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.loopview.LoopView
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.stock.picker.StockPickerLoader
import com.yx.basic.model.http.api.stock.picker.request.StockPickerQueryRequest
import com.yx.basic.model.http.api.stock.picker.response.GroupsBean
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse
import com.yx.basic.model.http.api.stock.picker.response.QueryValueItemBean
import com.yx.basic.model.http.api.stock.picker.response.QueryValueListBean
import com.yx.basic.model.http.api.stock.picker.response.StockPickerParameterResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import cut.BytesBase
import cut.PickerFormatter
import app.quote.dialog.CommonDialog
import io.reactivex.rxjava3.disposables.Disposable
import viewholder.ViewOps

/**
 * All the argument-backed fields below are lazy and read `arguments`, so the Bundle must be set
 * (as newInstance does) before any of them is first touched; once read, the value is fixed for the
 * fragment's life.
 */
class StockPickerFragment : BaseBindFragment<FragmentStockPickerBinding>() {

    // 查询条件
    val queryRequest = StockPickerQueryRequest()
    /**
     * Falls back to "hk" both when the key is absent and when newInstance stored a null market,
     * because getString then returns null.
     */
    private val market: String by lazy { arguments?.getString(KEY_MARKET) ?: "hk" }
    /**
     * Issues both the parameter load (queryItems) and the count query (query); both are bound to
     * the fragment lifecycle where they are subscribed.
     */
    private val stockPickerLoader = StockPickerLoader()
    /**
     * Holds the subscription of the latest count query, so that queryStockCount can dispose it
     * before sending the next one. A slower earlier response then cannot overwrite the summary
     * after a newer query has started.
     */
    private var disposable: Disposable? = null

    // 行业选择请求码
    private val INDUSTRY_REQUEST_CODE = 100

    // 参数项数据
    private val pickerItems = mutableListOf<Any>()
    /**
     * The rows actually handed to contentAdapter. The same list instance is also read by
     * PickerDecoration and the span lookup, so it is always cleared and refilled in place, never
     * replaced.
     */
    private val filteredItems = mutableListOf<Any>()

    /**
     * Assigned in setupRecyclerView from onViewCreated. Everything that refreshes the main list,
     * including onActivityResult and the dialog confirm handlers, depends on that having run
     * first.
     */
    private lateinit var contentAdapter: SlimAdapter

    //已选参数
    private val selectedItems = mutableListOf<SelectedItem>()
    /**
     * Re-created on every opening of the selected panel in toggleSelectedPanel. removeSelectedItem
     * and resetSelections are only reachable from that panel's views, so it is always set by the
     * time they use it.
     */
    private lateinit var selectAdapter: SlimAdapter

    /**
     * 外部字段
     */
    val groupsArg: ArrayList<GroupsBean>? by lazy {
        // Groups of a saved strategy passed in by the caller. They are only applied after the
        // parameters load, by pickerItemsLoadSuccess, matched by group key and element key.
        arguments?.getParcelableArrayList(KEY_GROUPS)
    }
    private val pickerId: Int by lazy {
        // getInt already yields 0 for a missing key, so the caller passing 0 and not passing
        // anything behave the same.
        arguments?.getInt(KEY_PICKER_ID) ?: 0
    }

    private val pickerName: String by lazy {
        // An empty name results when newInstance received a null pickerName, since putString
        // stores the null and getString returns it.
        arguments?.getString(KEY_PICKER_NAME) ?: ""
    }

    override fun getLayoutId() = R.layout.fragment_stock_picker;

    companion object {

        private const val KEY_MARKET = "key_market"
        private const val KEY_GROUPS = "KEY_GROUPS"
        private const val KEY_PICKER_ID = "KEY_PICKER_ID"
        private const val KEY_PICKER_NAME = "KEY_PICKER_NAME"

        /**
         * For example, newInstance("us", groups, 12, "My picks") stores all four values under the
         * keys above. Leaving out market keeps "hk", and leaving out groups stores null, so
         * pickerItemsLoadSuccess then skips the preselection step.
         */
        fun newInstance(
            market: String? = "hk",
            groups: ArrayList<GroupsBean>? = null,
            pickerId: Int = 0,
            pickerName: String? = null
        ) = StockPickerFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_MARKET, market)
                putParcelableArrayList(KEY_GROUPS, groups)
                putInt(KEY_PICKER_ID, pickerId)
                putString(KEY_PICKER_NAME, pickerName)
            }
        }
    }

    /**
     * Loads only while pickerItems is empty. Coming back from the result page, login or industry
     * screens therefore keeps the user's selections, while a failed or empty load is retried on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        if (pickerItems.isEmpty()) {
            loadParameters()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The summary resource is formatted with zero conditions and zero matches, and the result
        // is parsed as HTML so its markup styles the counts.
        mViewBinding.tvSummary.text = Html.fromHtml(
            String.format(getString(R.string.stock_picker_select_summary, 0, 0))
        )
        // 设置已选择条件展开/折叠
        mViewBinding.tvSummary.setOnClickListener { onSummaryClick() }
        // 设置重试监听
        mViewBinding.statusLayout.setOnReloadListener { onReload() }
        // 设置RecyclerView
        setupRecyclerView()
        // 设置确认按钮
        mViewBinding.btnConfirm.setOnClickListener { onAddButtonClick() }
    }

    // 确认按钮点击事件
    private fun onAddButtonClick() {
        // Confirmation goes through the login and permission gate; there is no direct route to the
        // result page.
        checkPermissionAndOpen()
    }

    /**
     * 检查权限并打开结果页
     */
    private fun checkPermissionAndOpen() {
        //登录检查
        if (SingleManager.getUserInfo().isLogin()) {
            // A logged-in user is routed by quote permission for this market. Level 0 gets a
            // dialog leading to the marketing web page, and level 1 gets one leading to the quotes
            // upgrade page. Any other value opens the result page straight away.
            when {
                SingleManager.getUserInfo().getQuotePermission(market) == 0 -> CommonDialog.createBuilder(mActivity)
                    .setTitle("").setMessage(
                        ResourceUtils.getString(
                            R.string.stock_picker_level
                        )
                    ).setConfirmText(
                        ResourceUtils.getString(R.string.upgrade_now_1)
                    ).setConfirmCallback { openMarketingWeb() }.setLeftButtonText(
                        ResourceUtils.getString(R.string.cancel)
                    ).setGravity(Gravity.START).build().show()

                SingleManager.getUserInfo().getQuotePermission(market) == 1 -> CommonDialog.createBuilder(mActivity)
                    .setTitle("").setMessage(
                        ResourceUtils.getString(
                            R.string.stock_picker_level_bmp
                        )
                    ).setConfirmText(
                        ResourceUtils.getString(R.string.upgrade_now_1)
                    ).setConfirmCallback { openUpgradePage() }.setLeftButtonText(
                        ResourceUtils.getString(R.string.cancel)
                    ).setGravity(Gravity.START).build().show()

                else -> openResultPage()
            }
            // Stops here so that a logged-in user never falls through to the login screen below.
            return
        }
        //登录页
        startActivityForResult(Intent(mActivity, LoginActivity::class.java), loginRequestCode)
    }

    // 打开行情营销页
    private fun openMarketingWeb() {
        // Opens the quotes marketing page built on the web base URL, with an empty title.
        CommonWebViewActivity.startWithTitleAndUrl(context, "", ApiUrls.buildWebUrl("/transaction/marketing/quotes.html#/index"))
    }

    // 打开行情升级页
    private fun openUpgradePage() {
        // Upgrade path for permission level 1, delegated to YxUtils.openQuotesHome.
        YxUtils.openQuotesHome(mActivity)
    }

    // 登录请求码
    private val loginRequestCode = 200

    // 处理行业选择和登录结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both request codes belong to activities started from this fragment; any other result is
        // passed to super and otherwise ignored.
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed industry pick is applied. A cancelled return leaves the earlier
        // industry selection as it was.
        if (requestCode == INDUSTRY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //行业选择返回
            val industryList =
                data?.getParcelableArrayListExtra<Industry>("KEY_INDUSTRY_CODE") ?: return
            // An empty list returns early, so the previous industry values stay in place and are
            // not cleared here.
            if (industryList.isEmpty()) return
            // Two things are written in one pass. The "range" group records "industry" among its
            // selected keys, and the matching element gets a single value list with one item per
            // returned industry, where the industry code becomes the item value.
            for (item in pickerItems) {
                if (item is PickerGroupBean && item.key == "range") {
                    item.selectedKeys.add("industry")
                }
                if (item is PickerElementBean && item.groupKey == "range" && item.key == "industry") {
                    item.selectedValues = mutableListOf(
                        QueryValueListBean().apply {
                            list = industryList.map { data ->
                                QueryValueItemBean().apply {
                                    value = data.code
                                    name = data.name
                                }
                            }
                        })
                }
            }
            // Refreshes the main list, then recomputes the request and the match count from the
            // updated beans.
            contentAdapter.notifyDataSetChanged()
            queryStockCount()
        } else if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            //登录页返回
            checkPermissionAndOpen()
        }
    }


    /**
     * 参数项加载完成
     */
    private fun pickerItemsLoadSuccess() {
        // With no groupsArg nothing is preselected and no query is sent. Otherwise each passed
        // group marks its item keys as selected on the loaded header with the same key, and copies
        // each item's queryValueList onto the matching element.
        groupsArg?.let {
            for (item in it) {
                // Uses findLast to match by key. A group or item that is not in the loaded
                // parameters is skipped without error.
                val group = pickerItems.findLast { p -> p is PickerGroupBean && p.key == item.key }
                if (group is PickerGroupBean) {
                    group.selectedKeys.addAll(item.items.map { p -> p.key })
                }
                //回显参数值
                item.items?.forEach {
                    val element =
                        pickerItems.findLast { p -> p is PickerElementBean && p.groupKey == item.key && p.key == it.key }
                    if (element is PickerElementBean) {
                        // The saved value lists are assigned as they are, so the dialogs later
                        // echo them by item key.
                        element.selectedValues = it.queryValueList
                    }
                }
            }
            // queryRequest.groups is still unset at this point, so the button is disabled here.
            // refreshQuery then rebuilds the groups and updates the button again with the real
            // state.
            updateConfirmButton()
            refreshQuery()
        }
    }

    /**
     * 确认按钮状态更新
     */
    private fun updateConfirmButton() {
        // The button is enabled exactly when the last query build kept at least one group.
        // queryStockCount drops groups that have no chosen element, so a non-empty list means at
        // least one condition.
        mViewBinding.btnConfirm.isEnabled = !queryRequest.groups.isNullOrEmpty()
    }

    /**
     * 刷新查询
     */
    private fun refreshQuery() {
        // Kept as a separate step, but it only rebuilds the request and re-queries the count.
        queryStockCount()
    }


    /**
     * 打开结果页
     */
    private fun openResultPage() {
        //打开结果页
        StockPickResultActivity.start(
            mActivity, ArrayList(queryRequest.groups), queryPickerId(), pickerName, market, true
        )
    }

    /**
     * 查询选股Id
     */
    private fun queryPickerId(): Int = pickerId


    /**
     * Clears every group's selected keys and every element's values, empties the panel list,
     * resets the summary to 0/0, unsets the request groups, hides the panel and disables the
     * button. No query is sent, because there is nothing left to count.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun resetSelections() {
        for (pickerItem in pickerItems) {
            if (pickerItem is PickerGroupBean) {
                pickerItem.selectedKeys.clear()
            } else if (pickerItem is PickerElementBean) {
                pickerItem.selectedValues = null
            }
        }
        selectedItems.clear()
        selectAdapter.notifyDataSetChanged()
        contentAdapter.notifyDataSetChanged()

        mViewBinding.tvSummary.text =
            Html.fromHtml(String.format(getString(R.string.stock_picker_select_summary, 0, 0)))
        // Setting this to null is what updateConfirmButton reads as having no conditions.
        this.queryRequest.groups = null
        this.mViewBinding.layoutSelected.root.visibility = View.INVISIBLE
        this.updateConfirmButton()
    }

    /**
     * Opening the panel rebuilds selectedItems from the beans each time, so it always reflects
     * picks made through the dialogs. Each element is paired with the most recent header seen
     * before it, which relies on pickerItems keeping headers ahead of their elements.
     */
    private fun toggleSelectedPanel() {
        if (mViewBinding.layoutSelected.root.visibility == View.VISIBLE) {
            hideSelectedPanel()
        } else {
            // The arrow points down while the panel is open; hideSelectedPanel switches it back to
            // up.
            mViewBinding.tvSummary.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.arrow_down, 0
            )
            mViewBinding.layoutSelected.root.visibility = View.VISIBLE
            // Header, close and clear listeners are reassigned on every opening; header and close
            // both just hide the panel.
            mViewBinding.layoutSelected.selectedHeader.setOnClickListener { onSelectedHeaderClick() }
            mViewBinding.layoutSelected.selectedClose.setOnClickListener { onSelectedPanelClose() }
            mViewBinding.layoutSelected.selectedClear.setOnClickListener { clearAllSelections() }
            // 更新已选项列表
            selectedItems.clear()
            // 遍历 groups 和 elements，构建 selectedItems 列表
            var currentGroup: PickerGroupBean? = null
            for (item in pickerItems) {
                when (item) {
                    is PickerGroupBean -> currentGroup = item
                    is PickerElementBean -> {
                        // Any element whose value list is non-null counts as selected. Its display
                        // text comes from PickerFormatter.getSummary.
                        if (item.selectedValues != null) {
                            val summary = PickerFormatter.getSummary(item)
                            selectedItems.add(
                                SelectedItem(
                                    currentGroup?.key ?: "",
                                    item.key,
                                    item.name,
                                    summary
                                )
                            )
                        }
                    }
                }
            }
            // 获取内容 RecyclerView 的宽度
            val parentWidth = mViewBinding.rvContent.width
            // 设置 rv_selected 的宽度为内容列表的宽度
            val layoutParams = mViewBinding.layoutSelected.rvSelected.layoutParams
            // Copies the main list's width, which is its measured size and so is only non-zero
            // after layout.
            layoutParams.width = parentWidth
            // The height shows between 1 and 6 rows. For example, 9 selections give 6 rows with
            // scrolling, while 0 still reserve one row.
            layoutParams.height =
                selectedItems.size.coerceAtMost(6).coerceAtLeast(1) *
                        resources.getDimensionPixelSize(R.dimen.picker_selected_item_height)
            // A fresh layout manager and adapter are attached on each opening, replacing the
            // previous ones.
            mViewBinding.layoutSelected.rvSelected.layoutManager = LinearLayoutManager(mActivity)
            // 注册条目和点击事件
            selectAdapter = SlimAdapter.create()
                .register(
                    R.layout.item_picker_select, SelectedItem::class.java
                ) { data, injector -> bindSelectedItemClick(injector, data) }
                .attachTo(mViewBinding.layoutSelected.rvSelected)
            // Feeds the freshly rebuilt list; each row binds through bindSelectedItemClick.
            selectAdapter.updateData(selectedItems)
        }
    }

    /**
     * Clears everything; see resetSelections.
     */
    private fun clearAllSelections() {
        resetSelections()
    }

    /**
     * Closing only hides the panel; selections are unaffected.
     */
    private fun onSelectedPanelClose() {
        hideSelectedPanel()
    }

    /**
     * Tapping the header collapses the panel the same way as close.
     */
    private fun onSelectedHeaderClick() {
        hideSelectedPanel()
    }

    /**
     * 绑定已选项条目点击
     */
    private fun bindSelectedItemClick(injector: ViewOps<*>, data: SelectedItem) {
        // Each row shows the parameter name and its summary. Delete removes the condition, and
        // tapping the value reopens that parameter's picker.
        injector.text(R.id.name_parameter, data.name)
        injector.text(R.id.value_parameter, data.summary)
        injector.findView<View>(R.id.picker_delete).setOnClickListener {
            removeSelectedItem(data)
        }
        injector.findView<View>(R.id.value_parameter).setOnClickListener {
            onValueParamClick(data)
        }
    }

    // 移除已选条件
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun removeSelectedItem(item: SelectedItem) {
        // The panel list is updated first, then the same group and element keys are cleared in the
        // main beans so the two views stay consistent.
        selectedItems.remove(item)
        selectAdapter.updateData(selectedItems)
        //主列表取消条件
        for (groups in pickerItems) {
            // A bean matched as the group header cannot also be the element, so the element check
            // is skipped for it.
            if (groups is PickerGroupBean && groups.key == item.groupKey) {
                groups.selectedKeys.remove(item.key)
                continue
            }
            if (groups is PickerElementBean && groups.groupKey == item.groupKey && groups.key == item.key) {
                groups.selectedValues = null
            }
        }

        // Refreshes main-list highlighting and the group count labels.
        contentAdapter.notifyDataSetChanged()
        //重新查询
        if (selectedItems.isEmpty()) {
            // When the last condition is gone, no query is sent. The summary returns to 0/0, the
            // request groups are unset and the confirm button is disabled, the same way
            // resetSelections ends.
            mViewBinding.tvSummary.text = Html.fromHtml(
                String.format(
                    getString(
                        R.string.stock_picker_select_summary, 0, 0
                    )
                )
            )
            this.queryRequest.groups = null
            this.updateConfirmButton()
            return
        }
        // Otherwise the request is rebuilt from the remaining beans and the count is fetched
        // again.
        queryStockCount()
    }

    /**
     * 点击数值
     *
     * @param item
     */
    private fun onValueParamClick(item: SelectedItem) {
        // 打开对应参数的选择器
        val element = pickerItems.findLast { p ->
            p is PickerElementBean && p.groupKey == item.groupKey && p.key == item.key
        }
        // The element is looked up again in pickerItems by group key and element key, and opened
        // with the same dispatch as a tap in the main list. The panel is hidden afterwards.
        if (element is PickerElementBean) {
            onElementItemClick(element)
        }
        hideSelectedPanel()
    }

    /**
     * The view argument is unused; only the dialog is closed.
     */
    private fun dismissSinglePicker(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * 确认按钮
     *
     * @param itemValues
     * @param loopView
     * @param dialog
     * @param it
     * @param pickerBean
     * @param groupBean
     * @param confirmView
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun confirmPickSelection(
        itemValues: List<QueryValueItemBean>,
        loopView: LoopView,
        dialog: CommonDialog,
        it: StockPickerFragment,
        pickerBean: PickerElementBean,
        groupBean: PickerGroupBean,
        confirmView: View
    ) {
        // 获取选中项
        val selectedItem = itemValues.getOrNull(loopView.selectedItem)
        // getOrNull keeps an out-of-range wheel index from throwing. In that case the previous
        // selection stays, but the dialog still closes and the count is re-queried.
        selectedItem?.let {
            // The pick replaces any earlier value, including a custom range, with one list holding
            // just the chosen preset.
            pickerBean.selectedValues = mutableListOf(QueryValueListBean().apply {
                list = mutableListOf(selectedItem)
            })
            // The group records the element as selected so its header count and the panel include
            // it.
            groupBean.selectedKeys.add(pickerBean.key)
        }
        // 关闭弹窗
        dialog.dismiss()
        // 刷新内容页查询结果
        it.contentAdapter.notifyDataSetChanged()
        // `it` is this same fragment, so this rebuilds the request from all beans, not just the
        // one that changed.
        it.queryStockCount()
    }

    /**
     * Stores up to two one-item lists: index 0 from the first wheel and index 1 from the second.
     * showMultiStagePicker reads them back by these same positions. A wheel whose index has no
     * item adds no list, so selectedValues may end up with 0, 1 or 2 entries.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun confirmMultiStageSelection(
        itemValues1: List<QueryValueItemBean>, loopView1: LoopView,
        itemValues2: List<QueryValueItemBean>, loopView2: LoopView,
        groupBean: PickerGroupBean,
        elementBean: PickerElementBean,
        dialog: CommonDialog, it: StockPickerFragment,
        confirmView: View
    ) {
        // 获取选中项
        val param1 = itemValues1.getOrNull(loopView1.selectedItem)
        // Each wheel index is looked up with getOrNull, so an index that is out of range leaves
        // that parameter null instead of throwing.
        val param2 = itemValues2.getOrNull(loopView2.selectedItem)

        val selectValues = mutableListOf<QueryValueListBean>()
        param1?.let {
            selectValues.add(QueryValueListBean().apply {
                list = mutableListOf(param1)
            })
        }
        param2?.let {
            selectValues.add(QueryValueListBean().apply {
                list = mutableListOf(param2)
            })
        }
        // Assigned even when empty. An empty list is non-null, so the panel still lists it, but
        // bindParameterItem does not highlight it.
        elementBean.selectedValues = selectValues
        // The key is added unconditionally, unlike the single and range pickers, which add it only
        // when a value was picked.
        groupBean.selectedKeys.add(elementBean.key)
        // 关闭弹窗
        dialog.dismiss()
        // 刷新内容页查询结果
        contentAdapter.notifyDataSetChanged()
        queryStockCount()
    }

    /**
     * Checks the two typed bounds of a custom range, converts them with the unit factor, and saves
     * them as this element's only value. On bad input the dialog stays open with a hint.
     */
    private fun confirmCustomRange(
        from: EditText,
        to: EditText,
        dialog: CommonDialog,
        customItem: QueryValueItemBean,
        pickerBean: PickerElementBean,
        groupBean: PickerGroupBean,
        it: StockPickerFragment,
        view: View
    ) {
        // Either side may be left empty, which makes that side open; only both empty is rejected.
        val fromText = from.getText()
        val toText = to.getText()
        // 空值提示
        if (fromText?.isEmpty() == true && toText?.isEmpty() == true) {
            // The hint is built from the resource text followed by the formatted allowed range.
            dialog.findViewById<TextView>(R.id.diy_hint).apply {
                text = ResourceUtils.getString(R.string.stock_picker_input_empty)
                    .plus(
                        ",${
                            PickerFormatter.formatRangeWithSuffix(
                                customItem.min,
                                customItem.max,
                                pickerBean.unitType,
                                true
                            )
                        }~${
                            PickerFormatter.formatRangeWithSuffix(
                                customItem.max,
                                customItem.max,
                                pickerBean.unitType,
                                true
                            )
                        }"
                    )
                // The hint is revealed and the method returns, so the dialog stays open for
                // correction.
                visibility = View.VISIBLE
            }
            // Nothing on the beans has been changed yet at this point.
            return
        }
        // 单位
        val factor = PickerFormatter.getUnitFactor(customItem.max, pickerBean.unitType)
        // 计算实际值
        val actualMin = fromText.toString().toDoubleOrNull()?.times(factor)
            ?: customItem.min
        // Typed text is scaled by the unit factor before comparing. For example, with a factor of
        // 100, typing 2.5 gives 250. An empty or unparsable field falls back to the item's own
        // bound.
        val actualMax = toText.toString().toDoubleOrNull()?.times(factor)
            ?: customItem.max

        // 校验范围
        if (actualMin < customItem.min || actualMax > customItem.max || actualMin > actualMax) {
            // Rejects a value below the minimum, a value above the maximum, or a reversed pair.
            // For instance, with bounds 0 to 1000, typing 800 and 300 fails because 800 > 300.
            dialog.findViewById<TextView>(R.id.diy_hint).apply {
                text = ResourceUtils.getString(R.string.stock_picker_input_empty)
                    .plus(
                        ",${
                            PickerFormatter.formatRangeWithSuffix(
                                customItem.min,
                                customItem.max,
                                pickerBean.unitType,
                                true
                            )
                        }~${
                            PickerFormatter.formatRangeWithSuffix(
                                customItem.max,
                                customItem.max,
                                pickerBean.unitType,
                                true
                            )
                        }"
                    )
                // As for empty input, the hint is shown and the dialog stays open.
                visibility = View.VISIBLE
            }
            // Returning here leaves the element's previous selection untouched.
            return
        }
        // 选中项为diy
        groupBean.selectedKeys.add(pickerBean.key)

        // 更新实际选择的区间值
        pickerBean.selectedValues =
            mutableListOf(QueryValueListBean().apply {
                list = mutableListOf(QueryValueItemBean().apply {
                    // An empty "from" field is saved as -1.0E16 and an empty "to" field as 1.0E16.
                    // showCustomRangePicker compares against these same values to leave an empty
                    // side blank when echoing. Non-empty text that fails to parse is saved as the
                    // fallback bound.
                    min = if (fromText.isEmpty()) -1.0E16 else actualMin
                    // The same rule applies to the upper side, with 1.0E16 in place of the item's
                    // max.
                    max = if (toText.isEmpty()) 1.0E16 else actualMax
                    // named as the range it holds, "min~max" (an open side empty), as a saved strategy lists it
                    name = PickerFormatter.customRange(min, max, customItem.max, pickerBean.unitType)
                    // Keeps the custom item's key. showCustomRangePicker only echoes a saved value
                    // whose key is "custom".
                    key = customItem.key
                })
            })
        // 刷新列表显示文本
        it.contentAdapter.notifyDataSetChanged()
        // 关闭弹窗
        dialog.dismiss()
        // The request is rebuilt and the count fetched after the dialog closes.
        it.queryStockCount()
    }

    /**
     * The view argument is unused here too.
     */
    private fun dismissMultiStagePicker(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * The view argument is unused here too.
     */
    private fun dismissCustomPicker(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    // 重载
    private fun onReload() = loadParameters()

    /**
     * 查询结果
     */
    @SuppressLint("SetTextI18n", "HtmlFormat")
    private fun queryStockCount() {
        // 构建查询请求
        queryRequest.market = market
        // Only a count is asked for here; the result page receives the same groups when it opens.
        queryRequest.justCount = true
        // Accumulates the group currently being built. A group is added to the request only after
        // it has at least one chosen element.
        var lastFilterBean: GroupsBean? = null
        val itemsBeans = mutableListOf<GroupsBean>()
        // Walks the beans in list order. Each header starts a new group, and each following
        // element with non-null values is appended to it. For example, headers A and B where only
        // B has one chosen element produce a single group B with one item.
        for (item in pickerItems) {
            when (item) {
                is PickerGroupBean -> {
                    // Flushes the previous group only if it gathered items, so unused groups are
                    // left out.
                    if (lastFilterBean != null && lastFilterBean.items.isNotEmpty()) {
                        itemsBeans.add(lastFilterBean)
                    }
                    lastFilterBean = GroupsBean().apply {
                        key = item.key
                        name = item.name
                        items = mutableListOf()
                    }
                }

                is PickerElementBean -> {
                    // An element counts as a condition whenever its values are non-null, even if
                    // the list is empty.
                    if (item.selectedValues != null) {
                        lastFilterBean?.items?.add(ItemsBean().apply {
                            key = item.key
                            name = item.name
                            queryType = item.queryType
                            queryValueList = mutableListOf()
                            // This overwrites the empty list from the line above; the request then
                            // shares the element's own value list.
                            queryValueList = item.selectedValues
                        })
                    }
                }
            }
        }
        // The last group has no following header to trigger a flush, so it is added here.
        if (lastFilterBean != null && lastFilterBean.items.isNotEmpty()) {
            itemsBeans.add(lastFilterBean)
        }
        // Always a list after this step, possibly empty; that is what updateConfirmButton checks.
        queryRequest.groups = itemsBeans

        // The button follows the rebuilt groups at once, before the count arrives.
        updateConfirmButton()
        // 发送查询请求
        disposable?.dispose()
        // Unsuccessful responses are filtered out, so the summary keeps its last text. The
        // subscription is tied to the fragment lifecycle.
        stockPickerLoader.query(queryRequest).compose(bindToLifecycle()).filter {
            it.isSuccess
        }.subscribe(object : NextObserver<BaseResponse<QueryResponse>>() {

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Records this subscription so the next call can dispose it.
                this@StockPickerFragment.disposable = d
            }

            override fun onNext(row: BaseResponse<QueryResponse>) {
                super.onNext(row)
                // A response without data changes nothing.
                row.data?.let {
                    // 计算已选条件数量
                    val conditionCount = queryRequest.groups?.sumOf {
                        // Counts conditions across all groups. For example, groups holding 1 and 2
                        // items give 3.
                        it.items.size
                    } ?: 0
                    // With no conditions the summary is left as it is; the paths that clear
                    // everything set 0/0 themselves.
                    if (conditionCount == 0) return
                    // 显示匹配数量
                    val summaryText =
                        getString(R.string.stock_picker_select_summary, conditionCount, it.count)
                    // Shows the condition count and the returned match count through the summary
                    // resource, parsed as HTML.
                    mViewBinding.tvSummary.text = Html.fromHtml(String.format(summaryText))
                }
            }
        })
    }

    // 二选一选择器
    private fun showMultiStagePicker(
        title: String, itemValues1: List<QueryValueItemBean>?, itemValues2: List<QueryValueItemBean>?,
        pickerBean: PickerElementBean,
        groupBean: PickerGroupBean
    ): CommonDialog {
        // The dialog is built in every case but shown only when both option lists exist. When
        // either is null, it is returned without being shown.
        val dialog = CommonDialog.createBuilder(
            mActivity
        ).setLayoutRes(
            R.layout.bottom_picker_multistage
        ).setCancelable2(true).build()
        if (itemValues1 != null && itemValues2 != null) {
            // Makes the dialog full-width with a bottom-sheet animation and bottom gravity.
            dialog.getWindow()!!.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.getWindow()!!.getAttributes().windowAnimations =
                R.style.bottom_picker_anim_style
            dialog.getWindow()!!.setGravity(Gravity.BOTTOM)

            dialog.findViewById<TextView>(R.id.title_tv).text = title
            //关闭按钮
            dialog.findViewById<View>(R.id.iv_close).setOnClickListener { view: View ->
                dismissMultiStagePicker(
                    dialog, view
                )
            }

            //参数一
            val loopView1 = dialog.findViewById<LoopView>(R.id.loop_view_1)
            // The first wheel shows between 4 and 6 rows of 50dp. For example, 2 options still get
            // 4 rows (200dp), and 10 options get 6.
            loopView1.layoutParams.height =
                (itemValues1.size.coerceAtMost(6).coerceAtLeast(4)
                        * DensityUtils.dpToPx(50f))

            // The wheel shows option names, while positions stay aligned with itemValues1 for the
            // confirm step.
            val strings1 = itemValues1.map { it.name }
            loopView1.setItems(strings1)

            //参数一默认值
            pickerBean.selectedValues?.getOrNull(0)?.list?.getOrNull(0)?.let { option1 ->
                loopView1.setCurrentPosition(
                    itemValues1.indexOfFirst { it.key == option1.key }
                )
            }

            //参数二
            val loopView2 = dialog.findViewById<LoopView>(R.id.loop_view_2)
            // The second wheel keeps its layout height, since only the first is resized.
            val strings2 = itemValues2.map { it.name }
            loopView2.setItems(strings2)

            //参数二默认值
            pickerBean.selectedValues?.getOrNull(1)?.list?.getOrNull(0)?.let { option2 ->
                loopView2.setCurrentPosition(
                    itemValues2.indexOfFirst { it.key == option2.key }
                )
            }

            //确认按钮
            dialog.findViewById<View>(R.id.action_btn).setOnClickListener { confirmView: View ->
                confirmMultiStageSelection(
                    itemValues1,
                    loopView1,
                    itemValues2,
                    loopView2,
                    groupBean,
                    pickerBean,
                    dialog,
                    this,
                    confirmView
                )
            }
            // The dialog is shown only inside the non-null branch.
            dialog.show()
        }
        // The dialog is returned whether or not it was shown.
        return dialog
    }

    // 单选选择器
    private fun showSinglePicker(
        title: String, itemValues: List<QueryValueItemBean>?,
        pickerBean: PickerElementBean, bindGroupBean: PickerGroupBean
    ): CommonDialog {
        // Unlike the multistage picker, this one is shown even when itemValues is null, just
        // without a wheel or confirm handler.
        val dialog = CommonDialog.createBuilder(
            mActivity
        ).setLayoutRes(
            R.layout.bottom_picker_single
        ).setCancelable2(true).build()
        // Inside this branch, the window is set up as a full-width bottom sheet.
        if (itemValues != null) {
            dialog.getWindow()!!.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.getWindow()!!.getAttributes().windowAnimations = R.style.bottom_picker_anim_style
            dialog.getWindow()!!.setGravity(Gravity.BOTTOM)

            dialog.findViewById<TextView>(R.id.title_tv).text = title
            //关闭按钮
            dialog.findViewById<View>(R.id.iv_close)
                .setOnClickListener { view: View? -> dismissSinglePicker(dialog, view!!) }
            //选项
            val loopView = dialog.findViewById<LoopView>(R.id.loop_view)
            // Wheel height is clamped to 4 to 6 rows of 50dp, as in the other pickers.
            loopView.layoutParams.height =
                (itemValues.size.coerceAtMost(6).coerceAtLeast(4) *
                        DensityUtils.dpToPx(50f))
            // Names are listed in option order, so a wheel index maps back into itemValues.
            val strings: MutableList<String?> = ArrayList(itemValues.size)
            for (item in itemValues) {
                strings.add(item.name)
            }
            loopView.setItems(strings)

            //选项默认值
            pickerBean.selectedValues?.getOrNull(0)?.list?.getOrNull(0)?.let { option ->
                loopView.setCurrentPosition(
                    itemValues.indexOfFirst { it.key == option.key }
                )
            }

            //确认按钮
            dialog.findViewById<View>(R.id.action_btn).setOnClickListener { confirmView: View ->
                confirmSingleSelection(
                    itemValues,
                    loopView,
                    dialog,
                    this,
                    pickerBean,
                    bindGroupBean,
                    confirmView
                )
            }
        }
        // Shown outside the null check, so the bare dialog still appears without options.
        dialog.show()
        return dialog
    }

    /**
     * 确认单选选择
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun confirmSingleSelection(
        itemValues: List<QueryValueItemBean>, loopView: LoopView, dialog: CommonDialog,
        it: StockPickerFragment, pickerBean: PickerElementBean, groupBean: PickerGroupBean,
        confirmView: View
    ) {
        // 获取选中项
        val selectedItem = itemValues.getOrNull(loopView.selectedItem)
        // A pick replaces the element's values with one list holding the chosen option, and marks
        // the element as selected in its group.
        selectedItem?.let {
            pickerBean.selectedValues = mutableListOf(QueryValueListBean().apply {
                list = mutableListOf(selectedItem)
            })
            // Skipped when the wheel index matched no option.
            groupBean.selectedKeys.add(pickerBean.key)
        }
        // 关闭弹窗
        dialog.dismiss()
        // 刷新内容页查询结果
        it.contentAdapter.notifyDataSetChanged()
        // The request and count are always refreshed, even when nothing was picked.
        it.queryStockCount()
    }

    //区间选择
    @SuppressLint("NotifyDataSetChanged")
    private fun showRangePicker(
        title: String, itemValues: List<QueryValueItemBean>?,
        pickerBean: PickerElementBean,
        bindGroupBean: PickerGroupBean
    ): CommonDialog {
        //区间选择
        val dialog = CommonDialog.createBuilder(mActivity)
            .setLayoutRes(com.fentalor.stock.R.layout.bottom_picker_single).setCancelable2(true)
            .build()
        // Without options the dialog opens empty, as in showSinglePicker.
        if (itemValues != null) {
            dialog.window!!.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window!!.getAttributes().windowAnimations = R.style.bottom_picker_anim_style
            dialog.window!!.setGravity(Gravity.BOTTOM)

            dialog.findViewById<TextView>(R.id.title_tv).text = title
            //自定义区间入口
            val iconDrawable = ResourceUtils.getDrawable(R.drawable.add)
            iconDrawable.setBounds(
                0, 0, DensityUtils.dpToPx(14f), DensityUtils.dpToPx(14f)
            )
            // An option keyed "custom" is not offered on the wheel. It becomes a separate entry
            // that closes this dialog and opens the free-input range dialog with the same element
            // and group.
            val diyItem = itemValues.firstOrNull { it.key == "custom" }
            if (diyItem != null) {
                dialog.findViewById<TextView>(R.id.picker_custom).apply {
                    setCompoundDrawables(iconDrawable, null, null, null)
                    visibility = View.VISIBLE
                    setOnClickListener {
                        dialog.dismiss()
                        // 打开自定义区间选择
                        showCustomRangePicker(title, diyItem, pickerBean, bindGroupBean)
                    }
                }
            }
            //关闭按钮
            dialog.findViewById<View>(R.id.iv_close)
                .setOnClickListener { view: View? -> dismissRangePicker(dialog, view!!) }
            //选择器
            val loopView = dialog.findViewById<LoopView>(R.id.loop_view)
            loopView.layoutParams.height =
                (itemValues.size.coerceAtMost(6).coerceAtLeast(4) *
                        DensityUtils.dpToPx(50f))
            // The wheel and the confirm step both use this filtered list, so wheel positions index
            // prefixList, not itemValues.
            val prefixList = itemValues.filter { it.key != "custom" }
            loopView.setItems(prefixList.map { it.name })

            //选择器默认值
            pickerBean.selectedValues?.getOrNull(0)?.list?.getOrNull(0)?.let { option ->
                loopView.setCurrentPosition(prefixList.indexOfFirst { it.key == option.key })
            }

            //确认按钮
            dialog.findViewById<View>(R.id.action_btn).setOnClickListener { confirmView: View ->
                confirmPickSelection(
                    prefixList, loopView, dialog, this, pickerBean, bindGroupBean, confirmView
                )
            }
        }
        // Shown whether or not options were present.
        dialog.show()
        return dialog
    }

    /**
     * 区间选择
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showCustomRangePicker(
        title: String, itemValues: QueryValueItemBean,
        pickerBean: PickerElementBean, bindGroupBean: PickerGroupBean
    ): CommonDialog {
        // There is no null guard here; the caller always passes the "custom" option found in
        // showRangePicker.
        val dialog = CommonDialog.createBuilder(mActivity).setLayoutRes(R.layout.bottom_picker_custom)
            .setCancelable2(true).build()

        // Same full-width bottom-sheet setup as the other pickers.
        dialog.window!!.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.getAttributes().windowAnimations = R.style.bottom_picker_anim_style
        dialog.window!!.setGravity(Gravity.BOTTOM)

        dialog.findViewById<TextView>(R.id.title_tv).text = title
        dialog.findViewById<View>(R.id.iv_close)
            .setOnClickListener { view: View? -> dismissCustomPicker(dialog, view!!) }

        //区间选择
        val from = dialog.findViewById<EditText>(R.id.place_from)
        val to = dialog.findViewById<EditText>(R.id.place_to)
        //展示单位
        val unitSuffix = PickerFormatter.formatValue(itemValues.max, pickerBean.unitType)
        // Both inputs get a BytesBase background built from the same unitSuffix string.
        from.background = BytesBase(unitSuffix)
        to.background = BytesBase(unitSuffix)

        // 如果有已选值，回显到输入框
        pickerBean.selectedValues?.getOrNull(0)?.list?.getOrNull(0)?.let { option ->
            if ("custom" == option.key) {
                // A saved custom lower bound is echoed only when it is above -1.0E16, so an open
                // side stays blank.
                if (option.min > -1.0E16) from.setText(
                    PickerFormatter.formatRange(
                        option.min, itemValues.max, pickerBean.unitType
                    )
                )
                // Likewise, the upper bound is echoed only when it is below 1.0E16.
                if (option.max < 1.0E16) to.setText(
                    PickerFormatter.formatRange(
                        option.max, itemValues.max, pickerBean.unitType
                    )
                )
            }
        }
        // All validation and saving happens in confirmCustomRange; the dialog only closes on
        // success.
        dialog.findViewById<View>(R.id.picker_confirm).setOnClickListener { confirmView: View ->
            confirmCustomRange(
                from, to, dialog, itemValues, pickerBean, bindGroupBean, this, confirmView
            )
        }
        // The dialog is shown after the inputs are filled, so echoed values appear at once.
        dialog.show()
        return dialog
    }

    /**
     * The view argument is unused.
     */
    private fun dismissRangePicker(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    //region 元素和标题绑定
    // 绑定内容项
    private fun bindContentItem(it: StockPickerFragment, item: PickerElementBean, injector: ViewOps<*>) {
        // Delegates to bindParameterItem.
        it.bindParameterItem(injector, item)
    }


    // 绑定标题
    private fun bindTitleItem(it: StockPickerFragment, item: PickerGroupBean, injector: ViewOps<*>) {
        // Delegates to bindGroupTitle.
        it.bindGroupTitle(
            injector, item
        )
    }

    /**
     * The name is highlighted only when the element has a non-empty value list; a tap opens the
     * picker that matches its query type.
     */
    @SuppressLint("SetTextI18n")
    private fun bindParameterItem(injector: ViewOps<*>, item: PickerElementBean) {
        injector.text(
            R.id.tv_parameter_name, item.name
        )
        injector.setSelected(
            R.id.tv_parameter_name, !item.selectedValues.isNullOrEmpty()
        )
        injector.getItemView().setOnClickListener {
            // 点击条目事件
            onElementItemClick(item)
        }
    }

    /**
     * 绑定分组标题逻辑
     *
     * @param injector
     * @param item
     */
    @SuppressLint("SetTextI18n")
    private fun bindGroupTitle(injector: ViewOps<*>, item: PickerGroupBean) {
        // count_tv shows the number of selected keys, or nothing when there are none, with an
        // arrow that reflects the collapsed state.
        injector.text(
            R.id.group_title, item.name
        )
        injector.text(
            R.id.count_tv, if (item.selectedKeys.isNotEmpty()) String.format(
                getString(R.string.stock_picker_select_count), item.selectedKeys.size
            ) else ""
        )
        injector.findView<TextView>(R.id.count_tv).setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (item.collapsed) R.drawable.ic_market_arrow_down else R.drawable.ic_market_arrow_up, 0
        )
        // Only the count label toggles collapsing, not the whole header.
        injector.findView<TextView>(R.id.count_tv).setOnClickListener {
            onGroupTitleClick(item)
        }
    }

    /**
     * 点击标题逻辑
     *
     * @param item
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onGroupTitleClick(item: PickerGroupBean) {
        // 切换展开/折叠状态
        item.collapsed = !item.collapsed
        // 过滤显示项
        filteredItems.clear()
        // Flips the header's collapsed flag, then rebuilds filteredItems from the full list. Every
        // header is kept, along with the elements under headers that are not collapsed.
        var currentGroup: PickerGroupBean? = null
        pickerItems.forEach { item ->
            when (item) {
                is PickerGroupBean -> {
                    currentGroup = item
                    filteredItems.add(item)
                }

                is PickerElementBean -> {
                    // An element with no preceding header is never shown.
                    if (currentGroup?.collapsed == false) {
                        filteredItems.add(item)
                    }
                }
            }
        }
        // 通知相关数组有变化
        contentAdapter.updateData(filteredItems)
    }

    /**
     * 点击已选条件标题，展开/折叠面板
     */
    private fun onSummaryClick() = toggleSelectedPanel()

    /**
     * INVISIBLE keeps the panel's layout space, and the arrow is restored to up.
     */
    private fun hideSelectedPanel() {
        (mViewBinding.layoutSelected.root).visibility = View.INVISIBLE
        mViewBinding.tvSummary.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.arrow_up, 0
        )
    }

    /**
     * 点击项
     *
     * @param element
     */
    private fun onElementItemClick(element: PickerElementBean) {
        // 处理点击事件
        val groupBean =
            pickerItems.findLast { p -> p is PickerGroupBean && p.key == element.groupKey } as PickerGroupBean
        // The lookup above casts to PickerGroupBean, so a header with the element's groupKey must
        // exist. The "industry" element always opens the industry activity, whatever its query
        // type, and returns through onActivityResult.
        if ("industry" == element.key) {
            //点击行业
            val intent = Intent(mActivity, IndustrySelectActivity::class.java)
            intent.putExtra("KEY_MARKET", market)
            // Finds the industry element by key alone, across all groups.
            val industry = pickerItems.findLast {
                it is PickerElementBean && it.key == "industry"
            } as PickerElementBean
            // The current picks are sent as preselection, converting each saved value and name
            // back into an Industry.
            industry.selectedValues?.getOrNull(0)?.list?.let {
                intent.putParcelableArrayListExtra(
                    "KEY_INDUSTRY_CODE",
                    ArrayList(it.map { data ->
                        Industry().apply {
                            code = data.value
                            name = data.name
                            pinyin = ""
                        }
                    })
                )
            }
            startActivityForResult(intent, INDUSTRY_REQUEST_CODE)
            return
        }
        // The dispatch is by query type: exact opens the single picker, range opens the range
        // picker, and multi opens the two-wheel picker. Any other type does nothing when tapped.
        if (element.queryType == ItemsBean.QUERY_TYPE_EXACT) {
            //单选选择器显示逻辑
            showSinglePicker(element.name, element.options?.getOrNull(0)?.list, element, groupBean)
        } else if (element.queryType == ItemsBean.UNIT_TYPE_RANGE) {
            //区间选择器显示逻辑
            showRangePicker(element.name, element.options?.getOrNull(0)?.list, element, groupBean)
        } else if (element.queryType == ItemsBean.UNIT_TYPE_MULTI) {
            //二选一选择器显示逻辑
            showMultiStagePicker(
                element.name, element.options?.getOrNull(0)?.list,
                element.options?.getOrNull(1)?.list, element, groupBean
            )
        }
    }


    //endregion

    /**
     * 加载数据
     */
    private fun loadParameters() {
        // Fetches the parameter groups for the market. Failures and unsuccessful responses show
        // the error state, which offers retry through onReload.
        stockPickerLoader.queryItems(market).compose(bindToLifecycle())
            .subscribe(object : NextObserver<BaseResponse<StockPickerParameterResponse>>() {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mViewBinding.statusLayout.showError()
                }

                override fun onNext(response: BaseResponse<StockPickerParameterResponse>) {
                    super.onNext(response)
                    // An unsuccessful response stops before pickerItems is touched, so earlier
                    // data is kept.
                    if (!response.isSuccess) {
                        mViewBinding.statusLayout.showError()
                        return
                    }
                    // 清除旧数据
                    pickerItems.clear()

                    // 解析分组数据
                    response.data.groups.forEach { itemGroup ->
                        // 添加分组标题
                        pickerItems.add(
                            PickerGroupBean(
                                itemGroup.key, itemGroup.name
                            )
                        )
                        // 添加分组数据
                        pickerItems.addAll(itemGroup.items.map {
                            // Each element carries its group's key. The selection, panel and query
                            // code use that key to find the element's header.
                            PickerElementBean(
                                itemGroup.key,
                                it.key,
                                it.name,
                                it.queryType,
                                it.unitType,
                                options = it.queryValueList
                            )
                        })
                    }

                    // Empty groups show the empty state. Otherwise the full list is shown with
                    // every group expanded.
                    if (pickerItems.isNullOrEmpty()) {
                        mViewBinding.statusLayout.showEmpty()
                    } else {
                        mViewBinding.statusLayout.showContent()
                        filteredItems.clear()
                        filteredItems.addAll(pickerItems)
                        contentAdapter.updateData(filteredItems)
                    }
                    // Runs in both cases. With no loaded items, any passed groups find no matches
                    // and only the query is sent.
                    pickerItemsLoadSuccess()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun setupRecyclerView() {


        // The decoration is given the live filteredItems list and so follows collapsing.
        mViewBinding.rvContent.addItemDecoration(PickerDecoration(filteredItems))

        // Three columns: elements take one cell each, three per row, while headers span the whole
        // row.
        val gridLayoutManager = GridLayoutManager(mActivity, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Looks up filteredItems, the same list the adapter shows, so spans stay aligned with
            // the rows.
            override fun getSpanSize(position: Int): Int {
                // 如果是 PickerElementBean，返回 1；否则返回 3
                return if (filteredItems.getOrNull(position) is PickerElementBean) 1
                else 3
            }
        }
        // Header and element rows are registered by bean class below, so each row's layout follows
        // the type of the item in filteredItems.
        mViewBinding.rvContent.layoutManager = gridLayoutManager

        // 内容列表
        contentAdapter = SlimAdapter.create()
            .register(R.layout.item_stock_picker_title, PickerGroupBean::class.java) { item, injector ->
                bindTitleItem(this, item, injector)
            }.register(R.layout.layout_stock_picker_item, PickerElementBean::class.java) { item, injector ->
                bindContentItem(this, item, injector)
            }.attachTo(mViewBinding.rvContent)
    }

}
