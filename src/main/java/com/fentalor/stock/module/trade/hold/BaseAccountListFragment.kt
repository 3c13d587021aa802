/*
 * Shows one collapsible row per enabled account type for a trading screen, backed by a
 * MultiAssetViewModel shared with the parent fragment or the activity. Asset data comes from the
 * view model's LiveData into updateAssets, which rebuilds the items list and notifies the adapter;
 * bindItem then draws each row and hands the detail area to the subclass through bindSubItem. The
 * enabled types in validAccountType must be set in onViewCreated before any update runs. Updates
 * that arrive while the fragment is hidden are only flagged and are replayed when it becomes
 * visible.
 */
package com.fentalor.stock.module.trade.hold

import app.setting.allFeaturesEnabled

import com.fentalor.stock.module.trade.hold.model.getAccountTypes
import com.fentalor.stock.module.trade.hold.model.getBStock
import com.fentalor.stock.module.trade.hold.model.getBond
import com.fentalor.stock.module.trade.hold.model.getFund
import com.fentalor.stock.module.trade.hold.model.getOther

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentBaseAccountListBinding
import com.fentalor.stock.enter.MainActivity
import com.fentalor.stock.module.share.hold.ShareHoldMarketDialog
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.module.trade.hold.model.MultiAssetViewModel
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.NextObserver
import app.model.Pair2
import feature.FeatureKey
import app.entry.SchemeRouter
import viewholder.ViewOps
import config.MarketConfig

abstract class BaseAccountListFragment: BaseFragment() {

    protected lateinit var mViewBinding: FragmentBaseAccountListBinding

    /**
     * Picks the owner whose MultiAssetViewModel is shared: a CryptoAssetFragment or
     * MultiAssetFragment parent, otherwise the hosting activity, so sibling list fragments see the
     * same asset data.
     */
    protected val viewModel by lazy {
        when (parentFragment) {
            is CryptoAssetFragment -> ViewModelProvider(parentFragment as CryptoAssetFragment)[MultiAssetViewModel::class.java]
            is MultiAssetFragment -> ViewModelProvider(parentFragment as MultiAssetFragment)[MultiAssetViewModel::class.java]
            else -> ViewModelProvider(mActivity as BaseActivity)[MultiAssetViewModel::class.java]
        }
    }
    /**
     * Holds the appCardType codes the feature strategy allows; updateAssets keeps only response
     * entries whose type is in this array.
     */
    lateinit var validAccountType: IntArray

    private var initialLoaded = false
    private var pendingUpdate = false
    /**
     * Read from the view model on each update; subclasses can read it but not set it.
     */
    protected var hideAmount = false
        private set

    /**
     * Holds the AccountItem rows followed by one trailing placeholder object, or nothing when the
     * response or its list is null.
     */
    protected val items = mutableListOf<Any>()

    /**
     * 当前收起的账户类型
     */
    protected val expandedAccountIds = mutableSetOf<Int>()

    // 定义 RecyclerView 的 Adapter
    private val adapter by lazy {
        // Built on first access, which attaches it to the RecyclerView, so it must not be touched
        // before initContentView has set mViewBinding.
        SlimAdapter.create()
            .register(getItemLayoutId(), AccountItem::class.java) { item, holder ->
                bindItem(item, holder)
            }
            .register(R.layout.place_holder, Any::class.java) { item, holder ->
                bindPlaceHolder(item, holder)
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(items)
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup): View {
        mViewBinding = FragmentBaseAccountListBinding.inflate(inflater)
        initBaseView(mViewBinding.root)
        return mViewBinding.root
    }

    /**
     * Rebinds every visible row so that skin-dependent resources are reloaded.
     */
    override fun onSkinChanged(isDarkSkin: Boolean) {
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        validAccountType =
            getAccountTypes()
                .filter { SingleManager.getFeatureStrategy().isEnabledFor(it.appCardType) }
                .map { it.appCardType }.toIntArray()
        // Keeps any layout manager already set and only installs a vertical one when none exists.
        if (mViewBinding.recyclerView.layoutManager == null){
            mViewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }

        // 初始化 RecyclerView 的适配器
        adapter.notifyDataSetChanged()
        // Registered only after validAccountType is assigned, because updateAssets reads that
        // lateinit array.
        viewModel.getAssets().observe(viewLifecycleOwner) { assets ->
            updateAssets(assets)
        }
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, UserManager.UserStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<UserManager.UserStateEvent>() {
                override fun onNext(t: UserManager.UserStateEvent) {
                    super.onNext(t)
                    // Only refreshes the allowed types after a user state change; rows already
                    // shown change only on the next updateAssets call.
                    validAccountType =
                        getAccountTypes()
                            .filter { SingleManager.getFeatureStrategy().isEnabledFor(it.appCardType) }
                            .map { it.appCardType }.toIntArray()
                }
            })
    }


    private fun bindPlaceHolder(item: Any, holder: ViewOps<*>) {
        //没有逻辑
    }

    /**
     * 一级列表Item 绑定
     */
    private fun bindItem(item: AccountItem, holder: ViewOps<*>) {
        // The is-checks below compare the row with the fixed model entries, so only those exact
        // entries get the special click handling.
        val assetItem = item.assetItem
        val isFundType = item == getFund()
        val isBondType = item == getBond()
        val isBStockType = item == getBStock()
        val isOtherType = item == getOther()
        val child: Any? =
            when (this) {
                is AccountListFragment -> {//持仓 持仓列表count
                    assetItem?.holdInfos
                }
                is AccountListTodayOrderFragment -> {//当日委托 当日委托
                    assetItem?.todayOrders
                }
                is AccountListConditionOrSmartOrderFragment -> { //条件 智能单 条件单委托/智能单委托
                    if (isSmartOrderList())
                        assetItem?.smartOrders
                    else if (isConditionOrderList())
                        assetItem?.conditionOrders
                    else null
                }
                else -> null
            }
        // This count goes in the row title, for example "Name(3)" for three holdings; it is 0 for
        // an unknown subclass or a null list.
        val count = if (child == null) 0 else (child as List<*>).size
        holder.setOnClickListener2(R.id.ivShare) {
            ShareHoldMarketDialog().apply {
                bindHoldAsset(item)
            }.showDialog(childFragmentManager)
        }
        // A fund row opens the main screen's fund tab when TRADE_FUND is enabled. When the
        // constant equals the market code and TRADE_FUND is disabled, it opens the fund web page
        // instead; otherwise the tap does nothing. Bond, B-share and other rows ignore the tap,
        // and every remaining row opens AccountActivity.
        holder.setOnClickListener2(R.id.v_assets_info) {
            if (isFundType) {
                if (55 == MarketConfig.HUAYING.code) {
                    if (allFeaturesEnabled(FeatureKey.TRADE_FUND)) {
                        startActivity(Intent(requireContext(), MainActivity::class.java).apply {
                            data = SchemeRouter.buildUriWithParams("/main", Pair2("tag", "fund"))
                        })
                    } else {
                        CommonWebViewActivity.startWithTitleAndUrl(
                            requireContext(),
                            "",
                            ApiUrls.fullUrl("/hqzx/market/fund.html")
                        )
                    }
                } else {
                    if (allFeaturesEnabled(FeatureKey.TRADE_FUND)) {
                        startActivity(Intent(requireContext(), MainActivity::class.java).apply {
                            data = SchemeRouter.buildUriWithParams("/main", Pair2("tag", "fund"))
                        })
                    }
                }
            } else {
                if (!isBondType && !isBStockType && !isOtherType) {
                    AccountActivity.start(mActivity, item.accountId)
                }
            }
        }

        holder.setImageResource2(R.id.account_type_iv, item.iconRes)
        holder.setText3(R.id.account_name_tv, "${item.accountName}($count)")

        // Being in expandedAccountIds means the row's content is hidden and the arrow is turned to
        // 90 degrees; being absent shows the content with the arrow at -90.
        val isExpand = expandedAccountIds.contains(item.appCardType)

        // 更新箭头图标
        val arrow = holder.findView<View>(R.id.item_iv_arrow)
        arrow.rotation = if (isExpand) 90f else -90f

        holder.setVisibility(R.id.item_layout_content, if (isExpand) View.GONE else View.VISIBLE);

        // Toggles membership and redraws only this row, so the arrow and content visibility switch
        // without rebuilding the list.
        holder.setOnClickListener2(R.id.layout_mask_arrow) {
            if (expandedAccountIds.contains(item.appCardType)) expandedAccountIds.remove(item.appCardType)
            else expandedAccountIds.add(item.appCardType)
            adapter.notifyItemChanged(holder.adapterPosition)
        }

        bindSubItem(item, holder);
    }

    abstract fun bindSubItem(item: AccountItem, holder: ViewOps<*>)
    abstract fun getItemLayoutId(): Int

    /**
     * Hook for subclasses to drop further accounts after the feature filter; the default keeps all
     * of them.
     */
    protected open fun filterAccount(assetAccount: AccountItem): Boolean = true

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Reloads when the list has never been filled or an update arrived while hidden, using the
        // view model's latest value.
        if (isVisible && (items.isEmpty() || pendingUpdate)) {
            updateAssets(viewModel.getAssets().value)
        }
    }


    protected open fun updateAssets(assets: AssetsResponse?) {
        // Updates are skipped while the fragment is hidden. onVisibleChange reloads from the view
        // model when items is still empty or an update was skipped.
        if (!isShowing()) {
            pendingUpdate = true
            return
        }
        pendingUpdate = false
        hideAmount = viewModel.getAssetsHidden().value ?: false
        items.clear()
        // Each response entry is replaced by the matching template from getAccountTypes. For
        // example, entries of types 1 and 2 with only 1 enabled give a single AccountItem plus the
        // placeholder. Types with no template are dropped by filterNotNull.
        val accountTypes = assets?.holdAssetRespVOS
            //过滤后端返回可用的accountType
            ?.filter {
                validAccountType.contains(it.appCardType)
            }?.map { HoldAssetItem ->
                getAccountTypes()
                    .firstOrNull { it.appCardType == HoldAssetItem.appCardType }
            }
        accountTypes?.filterNotNull()?.filter { filterAccount(it) }?.apply {
            items.addAll(this)
            // The placeholder is added even when the filtered list is empty, as long as
            // holdAssetRespVOS was not null.
            items.add(Any())
        }

        // Runs once, on the first non-null response, so later user toggles are not overridden.
        // Accounts whose relevant list has size 0 start collapsed; a null list does not count as
        // empty and leaves the row open.
        if (!initialLoaded && assets != null) {
            initialLoaded = true
            items.filterIsInstance<AccountItem>().forEach { assetAccount ->
                when (this) {
                    is AccountListFragment -> {
                        if (assetAccount.assetItem?.holdInfos?.size == 0) {
                            expandedAccountIds.add(assetAccount.appCardType)
                        }
                    }

                    is AccountListTodayOrderFragment -> {
                        if (assetAccount.assetItem?.todayOrders?.size == 0) {
                            expandedAccountIds.add(assetAccount.appCardType)
                        }

                    }

                    is AccountListConditionOrSmartOrderFragment -> {
                        // A fragment that reports both the condition and the smart list collapses
                        // an account when either list is empty; adding the same code twice to the
                        // set has no effect.
                        if (isConditionOrderList()
                            && assetAccount.assetItem?.conditionOrders?.size == 0
                        )
                            expandedAccountIds.add(assetAccount.appCardType)
                        if (isSmartOrderList() && assetAccount.assetItem?.smartOrders?.size == 0)
                            expandedAccountIds.add(assetAccount.appCardType)
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

}
