/*
 * Lists the user's saved stock-picking strategies for one market and lets each be reopened,
 * edited, renamed or deleted. Becoming visible, pull-to-refresh and the state layout's reload all
 * call loadUserStockPicks, which replaces pickList and ends in updateStateLayout. Renames and
 * deletes go through requestEditStockPick, which reloads the list when it finishes. The load and
 * edit requests share the one disposable field, so starting either cancels whichever is still
 * pending.
 */
package com.fentalor.stock.module.quote.stockpicker

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.UiUtil
import app.quote.dialog.CommonDialog
import app.net.StockBaseObserver
import dialogs.DialogHelper

import com.fentalor.stock.R
import com.fentalor.stock.base.BaseRecyclerFragment
import com.fentalor.stock.module.quote.stockpicker.view.StrategyFunctionPop
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.setOnClick
import com.fentalor.stock.views.recycler.CommenDecoration
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.stock.picker.StockPickerLoader
import com.yx.basic.model.http.api.stock.picker.request.EditStockPickRequest
import com.yx.basic.model.http.api.stock.picker.response.GroupsBean
import com.yx.basic.model.http.api.stock.picker.response.UserStockPickResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger

import io.reactivex.rxjava3.disposables.Disposable

class MyStockPickFragment : BaseRecyclerFragment() {

    /**
     * Backing list handed to the adapter by setData; onNext replaces its contents, and the row
     * binder reads its size to find the last row.
     */
    val pickList = ArrayList<UserStockPickResponse.ListBeanX>()

    /**
     * Holds the most recently started load or edit subscription; every new request disposes it
     * first.
     */
    var disposable: Disposable? = null
    /**
     * Lazy because the binder uses mActivity and pickList; the adapter is first built when
     * onViewCreated reads mAdapter.
     */
    private val adapterLazy = lazy {
        SlimAdapter.create()
            .register<UserStockPickResponse.ListBeanX>(
                R.layout.layout_pick_strategy, UserStockPickResponse.ListBeanX::class.java
            ) { item, holder ->
                // 首尾项留出额外间距
                val params = holder.itemView.layoutParams as? RecyclerView.LayoutParams
                params?.let {
                    // Recycled rows keep old margins, so every branch sets all four sides. With a
                    // single item, position 0 matches first and that row gets only the 14dp top
                    // margin.
                    when (holder.adapterPosition) {
                        0 -> it.setMargins(0, UiUtil.dp2px(14f), 0, 0)
                        pickList.size - 1 -> it.setMargins(0, 0, 0, UiUtil.dp2px(14f))
                        else -> it.setMargins(0, 0, 0, 0)
                    }
                    holder.itemView.layoutParams = it
                }
                holder.setText3(R.id.tv_title, item.name)
                val options = holder.findView<LinearLayout>(R.id.layout_options)

                // A recycled holder still holds the previous item's option views, so they are
                // cleared before rebuilding.
                options.removeAllViews()
                item.group?.forEach {
                    val optionTv = TextView(mActivity).apply {
                        setPadding(0, UiUtil.dp2px(4f), 0, UiUtil.dp2px(4f))
                        ellipsize = TextUtils.TruncateAt.END
                        maxLines = 1
                        textSize = 14f
                        setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
                        // Builds one summary line per group. Example: group G with item P holding
                        // values [a,b] and [c], and item Q holding [d], gives "【G】P:a、b,c | Q:d".
                        text = buildString {
                            append("【")
                            append(it.name)
                            append("】")
                            it.items.forEachIndexed { index, queryItem ->
                                append(if (index == 0) "" else " | ")
                                append(queryItem.name)
                                append(":")
                                queryItem.queryValueList.forEachIndexed { index, valueItem ->
                                    append(if (index == 0) "" else ",")
                                    valueItem.list.forEachIndexed { index, subValueItem ->
                                        append(if (index == 0) "" else "、")
                                        append(subValueItem.name)
                                    }
                                }
                            }
                        }
                    }
                    options.addView(optionTv)
                }
                holder.setOnClickListener2(R.id.iv_more) {
                    StrategyFunctionPop(mActivity) { position, any ->
                        when(position) {
                            // Position 0 reopens the picker with a copy of this strategy's groups,
                            // id and name so it can be edited.
                            0-> StockPickerActivity.start(mActivity, item.market, ArrayList<GroupsBean>().apply { addAll(item.group) }, item.id, item.name)
                            1-> {
                                // Rename: the dialog is prefilled with the current name, and its
                                // confirm callback sends the entered text as the new name with
                                // mode 1.
                                DialogHelper.buildFullDialog(mActivity,getString(R.string.rename), item.name, getString(R.string.hint_input_name),
                                    ResourceUtils.getString(R.string.stock_pick_record_tips), 12,
                                    { requestEditStockPick(1, item.market, item.id, it) }, null, null, false,ResourceUtils.getString(R.string.name_can_not_be_empty)).
                                run {
                                    (this.findChildView<TextView>(R.id.lan).apply {
                                        // Relabels the dialog's button with the save string after
                                        // the dialog is built.
                                        this.text = ResourceUtils.getString(R.string.save)
                                    })
                                }
                            }
                            else -> DialogHelper.showDialog(mActivity, "",getString(R.string.stock_picker_delete), getString(R.string.confirm),
                                { requestEditStockPick(2, item.market, item.id, item.name)  },
                                getString(R.string.cancel), null, false)
                        }


                    }.showAsDropDown(it)
                }


                // Tapping a row branches on the user's quote permission for this strategy's
                // market: 0 and 1 each show an upgrade prompt, and any other value opens the
                // results screen.
                holder.itemView.setOnClick(onClick = {
                    if(SingleManager.getUserInfo().getQuotePermission(item.market) == 0){
                         CommonDialog.createBuilder(mActivity).setTitle("")
                             .setMessage(ResourceUtils.getString(R.string.stock_picker_level))
                             .setPositiveText(ResourceUtils.getString(R.string.upgrade_now_1))
                             .setConfirmCallback {
                                // Permission level 0 leads to the quotes marketing web page.
                                openUpgradeWeb()
                             }
                             .setLeftButtonText(ResourceUtils.getString(R.string.stock_picker_level_cancel))
                             .setGravity(Gravity.START)
                             .build()
                             .show()
                    }else if(SingleManager.getUserInfo().getQuotePermission(item.market) == 1){
                        CommonDialog.createBuilder(mActivity).setTitle("")
                            .setMessage(ResourceUtils.getString(R.string.stock_picker_level_bmp))
                            .setPositiveText(ResourceUtils.getString(R.string.upgrade_now_1))
                            .setConfirmCallback {
                                // Permission level 1 leads to the quotes home instead.
                                onUpgradeBmpClick()
                            }
                            .setLeftButtonText(ResourceUtils.getString(R.string.cancel))
                            .setGravity(Gravity.START)
                            .build()
                            .show()

                    }else {
                        StockPickResultActivity.start(
                            mActivity,
                            ArrayList<GroupsBean>().apply { addAll(item.group) },
                            item.id,
                            item.name,
                            item.market,
                            false
                        )
                    }
                }
                )
            }.setData(pickList)
    }
    private val marketLazy = lazy {
        // Null when the fragment was created without arguments or getInstance was passed null; it
        // is still passed straight to the query.
        arguments?.getString(KEY_MARKET, null)
    }
    val market by marketLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Load-more is off because the whole list arrives in one response; refresh and reload both
        // trigger a full reload.
        super.onViewCreated(view, savedInstanceState)
        // 设置监听
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.mainBackground))
        refreshLayout.setOnRefreshListener {
            loadUserStockPicks()
        }
        stateLayout.setOnReloadListener {
            loadUserStockPicks()
        }
        recyclerView.setPadding(UiUtil.dp2px(12f), 0, UiUtil.dp2px(12f), 0)
        recyclerView.addItemDecoration(CommenDecoration(UiUtil.dp2px(10f), 0))
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Reading mAdapter here builds the lazy adapter bound to pickList.
        recyclerView.adapter = mAdapter
    }

    private fun openUpgradeWeb(){
        CommonWebViewActivity.startWithTitleAndUrl(context, "", ApiUrls.getFullUrl("/transaction/marketing/quotes.html#/index"))
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            // Reloads on every show, so edits made elsewhere appear on return.
            loadUserStockPicks()
        } else {
            // Cancels any pending request while the fragment is hidden.
            disposable?.dispose()
        }
    }

    private fun loadUserStockPicks() {
        disposable?.dispose()
        // Failed responses are filtered out, so onNext is skipped and the list keeps its previous
        // rows. doFinally runs on completion, error or disposal, so the refresh indicator always
        // stops.
        StockPickerLoader().userQueries(market).compose(bindToLifecycle<BaseResponse<UserStockPickResponse>>())
            .filter { it.isSuccess }.
            doFinally { updateStateLayout() }
            .subscribe(object : StockBaseObserver<BaseResponse<UserStockPickResponse>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.e(TAG, e.localizedMessage)
            }

            override fun onSubscribe(d: Disposable) {
                // Stores the subscription so the next load, an edit or hiding the fragment can
                // cancel it.
                disposable = d
            }

            override fun onNext(t: BaseResponse<UserStockPickResponse>) {
                // Clears before adding so a reload replaces rows instead of appending them.
                pickList.clear()
                pickList.addAll(t.data.list)
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun onUpgradeBmpClick(){
        YxUtils.openQuotesHome(mActivity)
    }

    /**
     * Mode 1 renames and mode 2 deletes, matching the callers. The name is the new name when
     * renaming and the current one when deleting.
     */
    private fun requestEditStockPick(mode:Int, market: String, id:Int, name:String) {
        disposable?.dispose()
        disposable = StockPickerLoader().queryEdit(EditStockPickRequest(mode, market, id, name, null))
            .compose(DelayedTipTransformer(mActivity))
            .compose(bindToLifecycle<BaseResponse<*>>())
            .doFinally{loadUserStockPicks()}
            .subscribe(
                {
                    // Only a rename reports its outcome on success; a successful delete shows
                    // nothing, and a delete error still shows the save-failure message.
                    if(mode == 1){
                        DialogHelper.showStringMessage(if(it.isSuccess) R.string.save_success else R.string.save_fail)
                    }
                }, {
                    DialogHelper.showStringMessage(R.string.save_fail)
                }
            )
    }

    /**
     * Declared after adapterLazy; the lazy delegate defers construction until first use, so this
     * order is required only because the delegate must already exist.
     */
    val mAdapter by adapterLazy

    private fun updateStateLayout() {
        // Stops the pull-to-refresh animation, then shows the empty view when no strategies remain
        // and the list otherwise.
        refreshLayout.finishRefresh()
        if (pickList.isEmpty()) {
            stateLayout.showEmpty()
        } else {
            stateLayout.showContent()
        }
    }

    companion object {
        private const val KEY_MARKET = "key_market"
        /**
         * Stores the market in the arguments bundle, where marketLazy reads it back on first use.
         */
        fun getInstance(market: String?) = MyStockPickFragment().apply {
            val data = Bundle()
            data.putString(KEY_MARKET, market)
            this.arguments = data
        }
    }

}
