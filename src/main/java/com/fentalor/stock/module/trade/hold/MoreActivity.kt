/*
 * Shows a screen of app functions: a reorderable list of the user's home functions on top, then
 * category lists built from the model's sorted function list, and a remote "more functions" list.
 * HoldFunctionModel supplies all data; the home list comes from its sorted-functions LiveData, and
 * the remote list from its more-functions LiveData. Edit mode is not a field: it is read from
 * whether the home adapter has dragging enabled, and setEditMode pushes it to all seven adapters.
 * While editing, add/remove icons move items between the category lists and the home list. Leaving
 * edit mode either saves the new order or reloads it from the model.
 */
package com.fentalor.stock.module.trade.hold

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import theme.AppUtil
import com.bumptech.glide.Glide
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityMoreFunctionsBinding
import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.bean.ISortFunctionItem
import com.fentalor.stock.module.trade.hold.adapter.MoreFunctionAdapter
import com.fentalor.stock.module.trade.hold.model.HoldFunctionModel
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.skin.SkinRecyclerView
import com.yx.basic.base.BaseBindActivity
import router.LinkOpener
import menu.FooterFunctionItem

/**
 * 更多功能
 */
class MoreActivity : BaseBindActivity<ActivityMoreFunctionsBinding>() {

    companion object {
        /**
         * Both extras are read back by name: "key_market" in initBaseData and
         * "FROM_MULTI_ASSET_PAGE" when the view model is first built.
         */
        fun start(context: Context, market: String, fromMultiAssetPage: Boolean) {
            val intent = Intent(context, MoreActivity::class.java)
            intent.putExtra("key_market", market)
            intent.putExtra("FROM_MULTI_ASSET_PAGE", fromMultiAssetPage)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until initBaseData copies the "key_market" extra; public reads are allowed,
     * writes only from here.
     */
    var market: String? = null
        private set

    /**
     * Built once, on first access. If that access comes while market is still null, the model gets
     * "hk" and keeps it for the life of the activity.
     */
    private val viewModel: HoldFunctionModel by lazy(LazyThreadSafetyMode.NONE) {
        HoldFunctionModel(this, market ?: "hk", intent.getBooleanExtra(
            "FROM_MULTI_ASSET_PAGE", false))
    }

    /**
     * 所有功能项（用于分类展示）
     */
    private val allFunctions: List<FooterFunctionItem> by lazy(LazyThreadSafetyMode.NONE) {
        // Read once. Later changes in the model's sorted list do not rebuild the category lists.
        viewModel.getSortedFunctionList()
    }

    /**
     * 首页功能适配器
     */
    private val adapter: MoreFunctionAdapter by lazy {
        // The single editable adapter, holding the home functions. Its drag flag is the activity's
        // edit state, and its data decides which items count as added.
        createAdapter(true)
    }

    override fun initBaseData() {
        super.initBaseData()
        // Must run before anything reads viewModel, or the market passed to the model falls back
        // to "hk".
        market = intent.getStringExtra("key_market")
    }

    override fun initBaseView() {
        super.initBaseView()
        //标题
        mViewBinding.aqg.setLeftViewOnClickListener { finish() }
        mViewBinding.aqg.setTitle(ResourceUtils.getString(R.string.all_functions))
        mViewBinding.aqg.rightView.setText(R.string.edit)
        mViewBinding.aqg.rightView.setOnClickListener { onEditClick() }
        ViewUtils.setLeftMargin(mViewBinding.aqg.leftRightView, mViewBinding.aqg.resources.getDimensionPixelSize(R.dimen.common_margin))
        mViewBinding.aqg.leftRightView.setTextColor(
            ContextCompat.getColor(mViewBinding.aqg.context, R.color.textColorThird)
        )
        mViewBinding.aqg.leftRightView.setOnClickListener { onCancelEditClick() }
        // A zero remove duration makes items taken out of the home list disappear at once instead
        // of animating out.
        mViewBinding.ap.getItemAnimator()?.setRemoveDuration(0L)
        // Five cells per row. FunLayoutManager gives position 0, the title, the full row.
        mViewBinding.ap.setLayoutManager(FunLayoutManager(this, 5))
        // Stable ids let the touch helper drag items without the adapter losing track of them.
        adapter.setHasStableIds(true)
        mViewBinding.ap.setAdapter(adapter)
        adapter.getTouchHelper().attachToRecyclerView(mViewBinding.ap)
        viewModel.getSortedFunctions().observe(this, Observer {
            val list = mutableListOf<Any>()
            // An empty or null list sets empty data, with no title row, so the home section
            // collapses rather than showing a lone heading.
            if (!it.isNullOrEmpty()) {
                list.add(ResourceUtils.getString(R.string.home_function))
                list.addAll(it)
            }
            adapter.setData(list)
        })
        arrayOf<SkinRecyclerView>(
            mViewBinding.yew, mViewBinding.npd, mViewBinding.du,
            mViewBinding.dp, mViewBinding.cwz, mViewBinding.vvy
        ).forEach {
            // Each of these lists gets its own non-editable adapter, so in edit mode it only shows
            // add icons for functions not yet on the home list.
            it.setLayoutManager(FunLayoutManager(this, 4))
            it.setAdapter(createAdapter(false))
        }
        // Asks the model to reload the home list, which the observer above then receives.
        clearEditMode()
        showTrade()
        showFunds()
        showStocks()
        showAccounts()
        showEquity()
        observeOperations()
    }

    override fun onBackPressed() {
        // Back while editing leaves edit mode with clearEditMode = true: any unsaved reordering is
        // dropped instead of saved, and the activity stays open.
        if (isEditMode()) {
            setEditMode(false, true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 取消编辑
     */
    private fun onCancelEditClick() {
        setEditMode(false, true)
    }

    /**
     * 编辑
     */
    private fun onEditClick() {
        // Toggling off here passes clearEditMode = false, so "complete" saves a changed order.
        // "Cancel" and back pass true and discard it.
        setEditMode(!isEditMode(), false)
    }

    /**
     * 是否处于拖动删除按钮
     */
    private fun isEditMode(): Boolean {
        return this.adapter.isDragEnabled()
    }

    /**
     * 设置是否处于拖动删除按钮
     */
    private fun setEditMode(editMode: Boolean, clearEditMode: Boolean) {
        // This runs before the adapter changes below, so the model sees the new edit state first.
        viewModel.setRefreshing(editMode)
        arrayOf<SkinRecyclerView>(
            mViewBinding.yew, mViewBinding.npd, mViewBinding.du,
            mViewBinding.dp, mViewBinding.cwz, mViewBinding.vvy
        ).forEach {
            (it.adapter as MoreFunctionAdapter).setDragEnabled(editMode)
        }
        // Taken before the drag flag changes, so it reflects the edits made during the session
        // that is ending.
        val isChanged = adapter.isChanged()
        if (editMode) {
            mViewBinding.aqg.rightView.setText(R.string.complete)
            mViewBinding.aqg.leftView.visibility = View.GONE
            mViewBinding.aqg.leftRightView.visibility = View.VISIBLE
            mViewBinding.aqg.leftRightView.setText(R.string.cancel)
            // Entering edit mode hides the back arrow and shows a cancel button in its place.
            adapter.setDragEnabled(true, true)
        } else {
            mViewBinding.aqg.rightView.setText(R.string.edit)
            mViewBinding.aqg.leftView.visibility = View.VISIBLE
            mViewBinding.aqg.leftRightView.visibility = View.GONE
            if (isChanged) {
                adapter.setDragEnabled(false, !clearEditMode)
                // Example: clearEditMode = true gives takeIf -> this, and clearEditMode() returns
                // Unit, which is non-null, so the elvis branch is skipped and the list is
                // reloaded. With false, takeIf yields null, clearEditMode() is not called, and the
                // current home data is saved as the new order.
                this.takeIf { clearEditMode }?.clearEditMode()
                    ?: viewModel.saveSortOrder(adapter.getData())
            } else {
                adapter.setDragEnabled(false, true)
            }
        }
    }

    /**
     * 清除编辑状态
     */
    private fun clearEditMode() {
        viewModel.refreshMoreFunctions(false)
    }

    /**
     * 创建适配器
     */
    private fun createAdapter(editMode: Boolean): MoreFunctionAdapter {
        // One adapter type serves all seven lists. It binds by item class: a String is a section
        // title, and the two item classes are function cells sharing one layout.
        return SlimAdapter.create(MoreFunctionAdapter::class.java)
            .setEditable(editMode)
            .bind(R.layout.item_more_title, String::class.java) { t, helper ->
                helper.setText(R.id.tv_title, t)
                // The hint under the title appears only in the editable home adapter, and only
                // while editing.
                val tvDesc = helper.findView<TextView>(R.id.tvDesc)
                tvDesc.visibility =
                    if (editMode && isEditMode()) View.VISIBLE else View.GONE
            }
            .bind(R.layout.item_operation, FooterFunctionItem::class.java) { item, helper ->
                val imgView = helper.findView<ImageView>(R.id.iv_img)
                val descView = helper.findView<TextView>(R.id.tv_desc)
                imgView.setImageResource(item.iconRes)
                descView.setText(item.title)
                // Without a click listener the row keeps whatever listener its view already had.
                item.clickListener?.let { helper.getItemView().setOnClickListener(it) }
                val ivEdit = helper.findView<ImageView>(R.id.ivEdit)
                bindEditIcon(ivEdit, item, editMode)
            }
            .bind(R.layout.item_operation, SystemConfigOtherResponse.MoreFunction::class.java) { item, helper ->
                val imgView = helper.findView<ImageView>(R.id.iv_img)
                val descView = helper.findView<TextView>(R.id.tv_desc)
                // Theme mode 1 uses the dark logo when one is given, and otherwise falls back to
                // the normal logo.
                if (AppUtil.getThemeMode() == 1) {
                    if (item.logoDarkMode.isNullOrEmpty()) {
                        Glide.with(imgView).load(item.logo).into(imgView)
                    } else {
                        Glide.with(imgView).load(item.logoDarkMode).into(imgView)
                    }
                } else {
                    Glide.with(imgView).load(item.logo).into(imgView)
                }
                descView.text = item.name
                helper.getItemView().setOnClickListener {
                    // Taps are ignored in edit mode, so the only action then is the edit icon.
                    if (isEditMode()) {
                        return@setOnClickListener
                    }
                    // Checked in order: the browser flag wins over the native flag, and items with
                    // neither open through the model's link handling.
                    if (item.isJumpBrowser) {
                        viewModel.openInBrowser(this, item.link)
                    } else if (item.isJumpNative) {
                        LinkOpener.openNative(this, item.link)
                    } else {
                        viewModel.openLink(this, item.link)
                    }
                }
                bindEditIcon(helper.findView(R.id.ivEdit), item, editMode)
            } as MoreFunctionAdapter
    }

    /**
     * 观察更多功能数据
     */
    private fun observeOperations() {
        // Null or empty data hides vvy entirely. The observer is attached before the request
        // below, so the response is always caught.
        viewModel.getMoreFunctionsData().observe(this, Observer {
            if (it.isNullOrEmpty()) {
                mViewBinding.vvy.visibility = View.GONE
            } else {
                mViewBinding.vvy.visibility = View.VISIBLE
                (mViewBinding.vvy.adapter as SlimAdapter).setData(it)
            }
        })
        viewModel.requestMoreFunctions(false)
    }

    /**
     * 展示交易
     */
    private fun showTrade() {
        val list = mutableListOf<Any>()
        list.add(ResourceUtils.getString(R.string.trade))
        // Categories are grouped by hundreds: a category of 150 lands here, 250 in funds. Unlike
        // the other sections, this one is shown even when only the title remains.
        list.addAll(allFunctions.filter { it.category in 100..199 })
        (mViewBinding.yew.adapter as SlimAdapter).setData(list)
    }

    /**
     * 展示基金
     */
    private fun showFunds() {
        val list = mutableListOf<Any>()
        list.add(ResourceUtils.getString(R.string.fund))
        list.addAll(allFunctions.filter { it.category in 200..299 })
        // A size of 1 means only the title was added, so the whole section is hidden.
        if (list.size > 1) {
            mViewBinding.npd.visibility = View.VISIBLE
            (mViewBinding.npd.adapter as SlimAdapter).setData(list)
        } else {
            mViewBinding.npd.visibility = View.GONE
        }
    }

    /**
     * 展示股票
     */
    private fun showStocks() {
        val list = mutableListOf<Any>()
        list.add(ResourceUtils.getString(R.string.stock))
        list.addAll(allFunctions.filter { it.category in 300..399 })
        if (list.size > 1) {
            mViewBinding.du.visibility = View.VISIBLE
            (mViewBinding.du.adapter as SlimAdapter).setData(list)
        } else {
            mViewBinding.du.visibility = View.GONE
        }
    }

    /**
     * 展示账户
     */
    private fun showAccounts() {
        val list = mutableListOf<Any>()
        list.add(ResourceUtils.getString(R.string.accounts))
        list.addAll(allFunctions.filter { it.category in 400..499 })
        if (list.size > 1) {
            mViewBinding.dp.visibility = View.VISIBLE
            (mViewBinding.dp.adapter as SlimAdapter).setData(list)
        } else {
            mViewBinding.dp.visibility = View.GONE
        }
    }

    /**
     * 展示我的权益
     */
    private fun showEquity() {
        val list = mutableListOf<Any>()
        list.add(getString(R.string.equity))
        list.addAll(allFunctions.filter { it.category in 500..599 })
        if (list.size > 1) {
            mViewBinding.cwz.visibility = View.VISIBLE
            (mViewBinding.cwz.adapter as SlimAdapter).setData(list)
        } else {
            mViewBinding.cwz.visibility = View.GONE
        }
    }

    /**
     * 绑定编辑按钮
     */
    private fun bindEditIcon(ivEdit: ImageView, item: ISortFunctionItem, editMode: Boolean) {
        // Whether the item is added is decided by the home adapter's data, not by this list's own
        // data.
        val added = isFunctionAdded(item)
        // Visible only while editing. In the home adapter every item shows its remove icon. In the
        // other lists, an item already on the home list is hidden (added = true, editMode = false)
        // and the rest show an add icon.
        ivEdit.visibility = if (isEditMode() && (editMode || !added)) View.VISIBLE else View.GONE
        ivEdit.setImageResource(
            if (added) R.drawable.icon_remove else R.drawable.icon_add
        )
        ivEdit.setOnClickListener {
            // Checked again at click time, since the home list may have changed after this row was
            // bound.
            if (isFunctionAdded(item)) {
                removeFunction(item)
            } else {
                addFunction(item)
            }
        }
    }

    /**
     * 是否已添加
     */
    private fun isFunctionAdded(item: ISortFunctionItem): Boolean {
        // A linear scan over the home list by itemId. The String title row is skipped by the type
        // check.
        return adapter.data.any { it is ISortFunctionItem && it.itemId == item.itemId }
    }

    /**
     * 添加功能
     */
    private fun addFunction(item: ISortFunctionItem) {
        // itemCount includes the title row, so 10 means the title plus 9 functions, and adding
        // stops there.
        if (adapter.itemCount >= 10) {
            DialogHelper.showToast(getString(R.string.up_to_9_can_be_added))
            return
        }
        adapter.addItem(item)
        arrayOf<SkinRecyclerView>(
            mViewBinding.yew, mViewBinding.npd, mViewBinding.du,
            mViewBinding.dp, mViewBinding.cwz, mViewBinding.vvy
        ).forEach {
            // Every row of the six other lists is rebound so their add icons hide for the newly
            // added item. The bare return leaves addFunction itself, so lists after an adapter of
            // another type are not refreshed.
            val functionAdapter = it.adapter as? MoreFunctionAdapter ?: return
            functionAdapter.notifyItemRangeChanged(0, functionAdapter.itemCount)
        }
    }

    /**
     * 移除功能
     */
    private fun removeFunction(item: ISortFunctionItem) {
        // Two items means the title plus one function, so the last function cannot be removed.
        if (adapter.itemCount <= 2) {
            DialogHelper.showToast(getString(R.string.at_least_to_add_1))
            return
        }
        adapter.removeItem(item)
        arrayOf<SkinRecyclerView>(
            mViewBinding.yew, mViewBinding.npd, mViewBinding.du,
            mViewBinding.dp, mViewBinding.cwz, mViewBinding.vvy
        ).forEach {
            val functionAdapter = it.adapter as? MoreFunctionAdapter ?: return
            functionAdapter.notifyItemRangeChanged(0, functionAdapter.itemCount)
        }
    }

    class FunLayoutManager(context: Context, spanCount: Int) :
        GridLayoutManager(context, spanCount) {
        init {
            // the title row spans the whole width, the other items take one cell each
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Position 0, the title in these lists, spans all columns. Example: with 5
                    // spans, items 1 to 5 fill the second row.
                    return if (position > 0) 1 else spanCount
                }
            })
        }
    }

    override fun onDestroy() {
        // Model requests are dropped before the base class tears down the activity.
        viewModel.disposeRequest()
        super.onDestroy()
    }
}
