/*
 * Shows a trading account's asset summary: a header with totals and a per-kind breakdown list, a
 * grid of function shortcuts, and a tabbed pager of holding and order pages. Data starts at
 * MultiAssetViewModel.queryAssets and arrives through the getAssets LiveData, which has two
 * observers registered in initBaseView. One runs applyAssetsResponse to fill the header and filter
 * the kind list; the other rebuilds the tab titles with counts and signals titlesEmitter, whose
 * debounced stream redraws the tab strip. Visibility changes start or stop loading and one-minute
 * polling. The shared hidden-amount flag replaces amounts with "***" everywhere.
 */
package com.fentalor.stock.module.trade.hold

import app.setting.anyFeatureEnabled

import app.setting.allFeaturesEnabled

import com.trello.rxlifecycle4.android.FragmentEvent

import skin.support.content.res.SkinCompatResources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentMultiAssetBinding
import com.fentalor.stock.views.adapter.FragmentAdapter
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.hold.model.HoldFunctionModel
import com.fentalor.stock.module.trade.hold.model.MultiAssetViewModel
import com.fentalor.stock.module.trade.hold.view.MoneyTypePopup
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import dialogs.DialogHelper
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import app.model.Pair2
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.UserLoader
import io.reactivex.rxjava3.disposables.Disposable
import event.AssetChangeEvent
import event.SecurityType2
import feature.FeatureKey
import menu.FooterFunctionItem
import network.NetStateListener
import app.net.StockBaseObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import router.LinkOpener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import shared.AccountSwitchedEvent
import app.util.CommonUtils
import uikit.ThemeUtil
import app.util.UiUtil
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * Also listens for network state so the notice view can show or close its offline notice.
 */
open class MultiAssetFragment : BaseBindFragment<FragmentMultiAssetBinding>(), NetStateListener {
    private var pagerAdapter: FragmentPagerAdapter? = null
    /**
     * Rebuilt on every applyAssetsResponse. While true, the percent label is hidden in every asset
     * row, even when the total is positive.
     */
    private var hasNegativeAsset = false
    /**
     * Holds the subscription from the latest startPolling call so that hiding the fragment can
     * stop the timer.
     */
    private var pollDisposable: Disposable? = null
    /**
     * Assigned only when the stream built in onCreate is subscribed. Calling onNext before that
     * throws UninitializedPropertyAccessException, so onCreate must run before any asset observer
     * changes a title.
     */
    private lateinit var titlesEmitter: ObservableEmitter<Any>
    /**
     * Kept so onSkinChanged can remove the old decoration before adding a recolored one. Without
     * the removal, dividers would pile up on each skin change.
     */
    private var dividerDecoration: HorizontalDividerItemDecoration? = null
    private var firstVisible = true
    /**
     * The same list instance is handed to the asset adapter by updateData. applyAssetsResponse
     * edits it in place and then calls notifyDataSetChanged, so the instance must never be
     * replaced.
     */
    private val assetKindDetails: MutableList<AssetsResponse.AssetKindDetail> = ArrayList()
    /**
     * NONE skips locking. The value is read from fragment callbacks and LiveData observers, which
     * run on the main thread.
     */
    private val viewModelLazy: Lazy<MultiAssetViewModel> = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(MultiAssetViewModel::class.java)
    }
    /**
     * Built through the open factory so a subclass can supply its own model. Creation needs an
     * attached activity.
     */
    private val assetRefresherLazy: Lazy<HoldFunctionModel> = lazy(LazyThreadSafetyMode.NONE) { createHoldFunctionModel() }
    /**
     * Run on each polling tick; it reloads assets with the default currency.
     */
    private val refreshRunnable: Runnable = Runnable { this.loadAssets() }
    /**
     * Kept in step with pageTitles: the page at index i has the title at index i.
     */
    private val pageFragments: MutableList<BaseFragment> = ArrayList<BaseFragment>()
    /**
     * Choosing an entry reloads assets in the chosen money type's currency code, which
     * applyAssetsResponse then writes back as the current currency.
     */
    private val moneyTypePopupLazy: Lazy<MoneyTypePopup> = lazy {
        MoneyTypePopup(this.requireContext()) { _, moneyType ->
            this.loadAssets(moneyType.currencyCode())
        }
    }
    private val userLoaderLazy: Lazy<UserLoader> = lazy { UserLoader() }
    /**
     * Rewritten in place by the asset observer. The pager adapter's getPageTitle reads it live, so
     * a changed entry shows at the next tab redraw.
     */
    private val pageTitles: MutableList<String> = ArrayList()

    /**
     * Built on first access. Building it attaches the adapter to rvAssetKinds, so mViewBinding
     * must already exist.
     */
    private val assetAdapterLazy: Lazy<SlimAdapter> = lazy {
        SlimAdapter.create()
            .register(R.layout.asset_item, AssetsResponse.AssetKindDetail::class.java) { item, injector ->
                val hidden: Boolean = this.viewModel.getAssetsHidden().value!!
                val response: AssetsResponse? = this.viewModel.getAssets().value
                // Taken from the response total, not from this row. A missing total parses as "0",
                // which compares to zero and hides the percent label for every row.
                val percentValue: BigDecimal = BigDecimal(response?.totalData?.totalAssetLocal ?: "0")
                val percentView: TextView = injector.findViewById(R.id.percent_tv) as TextView
                if (percentValue.compareTo(BigDecimal.ZERO) > 0) {
                    val background: GradientDrawable = GradientDrawable()
                    // For kinds 5, 6, 7 and 8, color and title are keyed by the view model's
                    // selected currency; all other kinds use the row's own currency.
                    if (arrayOf(5, 6, 8, 7).contains(item.assetKind)) {
                        background.setColor(StockTradeUtils.getAccountColor(this.viewModel.getCurrency().value, item.assetKind))
                    } else {
                        background.setColor(StockTradeUtils.getAccountColor(item.currency, item.assetKind))
                    }
                    background.setCornerRadius(UiUtil.dp2px(2.0f).toFloat())
                    percentView.setBackground(background)
                    percentView.setText(if (hidden) "***" else item.assetPercentLocal + "%")
                }
                // 8 is View.GONE and 0 is View.VISIBLE. For example, a total of "0" or any visible
                // negative kind hides the label, even though the background and text were set only
                // when the total was positive.
                percentView.setVisibility(if (hasNegativeAsset || percentValue.compareTo(BigDecimal.ZERO) <= 0) 8 else 0)
                var assetLabel: String
                if (arrayOf(5, 6, 8, 7).contains(item.assetKind)) {
                    assetLabel = StockTradeUtils.getAccountTitle(this.viewModel.getCurrency().value, item.assetKind)
                    injector.text(R.id.name_tv, assetLabel)
                } else {
                    assetLabel = StockTradeUtils.getAccountTitle(item.currency, item.assetKind)
                    injector.text(R.id.name_tv, assetLabel)
                }

                val amount: String? = item.assetLocal
                // Non-numeric or null amounts give null here and show "--". A value such as "12.5"
                // is passed to formatDecimal with two decimals.
                val amountText: String? = amount?.toDoubleOrNull()?.let { CommonUtils.formatDecimal(2, it) }
                injector.text(R.id.asset_tv, if (hidden) "***" else amountText ?: "--")
            }
            .attachTo(this.mViewBinding.assetHeader.rvAssetKinds)
            .updateData(this.assetKindDetails)
    }

    /**
     * Two item types share one layout: local footer items with a drawable and click listener, and
     * server-sent functions with logo URLs and links.
     */
    private val functionAdapterLazy: Lazy<SlimAdapter> = lazy {
        SlimAdapter.create()
            .register(R.layout.layout_op_item2, FooterFunctionItem::class.java) { item, injector ->
                injector.text(R.id.name_tv, item.title)
                injector.image(R.id.img_iv, item.iconRes)
                // The row listener is set only when the item carries one; items without a listener
                // are not made clickable here.
                if (item.clickListener != null) {
                    injector.rootView().setOnClickListener(item.clickListener)
                }
            }
            .register(R.layout.layout_op_item2, SystemConfigOtherResponse.MoreFunction::class.java) { item, injector ->
                val iconView: ImageView = injector.findViewById(R.id.img_iv) as ImageView
                val nameView: TextView = injector.findViewById(R.id.name_tv) as TextView
                // When the theme mode is 1 and a dark logo URL is present, that logo loads; an
                // empty or missing dark logo falls back to the regular logo.
                if (ThemeUtil.currentMode() == 1 && !item.logoDarkMode.isNullOrEmpty()) {
                    Glide.with(iconView).load(item.logoDarkMode).into(iconView)
                } else {
                    Glide.with(iconView).load(item.logo).into(iconView)
                }

                nameView.setText(item.name)
                // isJumpBrowser is checked first, so an item flagged for both browser and native
                // opens in the browser. Items with neither flag go to HoldFunctionModel.openLink.
                injector.rootView().setOnClickListener {
                    if (item.isJumpBrowser) {
                        this@MultiAssetFragment.assetRefresher.openInBrowser(this@MultiAssetFragment.context, item.link)
                    } else if (item.isJumpNative) {
                        LinkOpener.open(this@MultiAssetFragment.context, item.link)
                    } else {
                        this@MultiAssetFragment.assetRefresher.openLink(this@MultiAssetFragment.context, item.link)
                    }
                }
            }
            .attachTo(this.mViewBinding.assetHeader.rvFunctions)
    }

    /**
     * These getters unwrap the lazies. The first read of the adapter getters attaches them to
     * their RecyclerViews.
     */
    private val assetRefresher: HoldFunctionModel
        get() = this.assetRefresherLazy.value

    private val assetAdapter: SlimAdapter
        get() = this.assetAdapterLazy.value

    private val functionAdapter: SlimAdapter
        get() = this.functionAdapterLazy.value

    private val moneyTypePopup: MoneyTypePopup
        get() = this.moneyTypePopupLazy.value

    private val userLoader: UserLoader
        get() = this.userLoaderLazy.value

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives view recreation but
     * not the fragment.
     */
    protected val viewModel: MultiAssetViewModel
        /**
         * 获取无法Nullable 的viewmodel
         */
        get() = this.viewModelLazy.value

    /**
     * Resolves the "hk" trade market through the feature strategy and passes true as the third
     * argument.
     */
    open fun createHoldFunctionModel(): HoldFunctionModel {
        return HoldFunctionModel(this.requireActivity(), SingleManager.getFeatureStrategy().resolveTradeMarket("hk"), true)
    }

    /**
     * The interval waits one minute before the first tick, then ticks every minute. Each tick runs
     * refreshRunnable.
     */
    private fun startPolling() {
        Observable.interval(1L, 1L, TimeUnit.MINUTES)
            .subscribeWith(object : NextObserver<Long>() {
                override fun onNext(t: Long) {
                    super.onNext(t)
                    refreshRunnable.run()
                }

                // Each call overwrites the stored reference with the newest subscription, and the
                // hidden branch of onVisibleChange disposes that one.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    pollDisposable = d
                }
            })
    }

    private fun showLoading() {
        assetRefresher.setLoading(true)
    }

    /**
     * Sets the refreshing state first, then the loading state, on the shared HoldFunctionModel.
     */
    private fun beginLoading() {
        assetRefresher.setRefreshing(true)
        showLoading()
    }

    /**
     * A null currency leaves the choice to the view model. The money-type popup passes an explicit
     * code.
     */
    open fun loadAssets(currency: String? = null) {
        viewModel.queryAssets(currency)
    }

    /**
     * Wraps the fund account in parentheses; for example, account "A1" gives "(A1)". Subclasses
     * may override the label.
     */
    protected open fun buildFundAccountLabel(): String {
        return String.format("(%s)", SingleManager.getUserInfo().fundAccount)
    }

    /**
     * Returns early while there is no binding. The later lines in this method read mViewBinding
     * directly.
     */
    private fun updateHeaderLabels() {
        val binding: FragmentMultiAssetBinding = this.mViewBinding ?: return
        binding.tvAccountType.setText(TradeAuthUtil.getCurrentAccountTypeName())
        binding.tvAccountDesc.setText(TradeAuthUtil.getCurrentAccountLabel())
        val fundAccount: CharSequence? = SingleManager.getUserInfo().fundAccount
        // Updates the label only when there is a fund account. Otherwise the previous text stays.
        if (!fundAccount.isNullOrEmpty()) {
            binding.tvFundAccount.setText(this.buildFundAccountLabel())
        }

        // The dormant label shows only when the current fund account status equals "D", ignoring
        // case. A missing account or status compares as not equal and hides it.
        this.mViewBinding.tvDormantLabel.setVisibility(if ("D".equals(SingleManager.getUserInfo().currentFundAccount()?.fundAccountStatus, ignoreCase = true)) 0 else 8)
        // The switch-account icon is shown only when more than one account can be chosen.
        val isSingleAccount: Boolean = !TradeAuthUtil.hasMultipleAccountChoice()
        ViewUtils.setVisible(this.mViewBinding.ivSwitchTradeAccount, !isSingleAccount)
    }

    /**
     * Fills the header and breakdown from a response. A null response leaves everything as it was;
     * the hidden flag is read before that check.
     */
    private fun applyAssetsResponse(assets: AssetsResponse?) {
        val hidden = this@MultiAssetFragment.viewModel.getAssetsHidden().value
        if (assets == null) {
            return
        }
        val binding: FragmentMultiAssetBinding = this@MultiAssetFragment.mViewBinding
        val isHidden = hidden == true
        // Each header value is "***" when hidden, else the server string, else "--" when the total
        // block or field is missing.
        val totalAssets = if (isHidden) "***" else assets.totalData?.totalAssetLocal ?: "--"
        val balanceLabel = if (isHidden) "***" else assets.totalData?.cashBalance ?: "--"
        val stockValueLabel = if (isHidden) "***" else assets.totalData?.totalStockMarketValueLocal ?: "--"
        binding.assetHeader.tvTotalAsset.setText(totalAssets)
        binding.assetHeader.tvCashBalance.setText(balanceLabel)
        binding.assetHeader.tvMarketValue.setText(stockValueLabel)
        // Writes the response currency back so the popup, the analysis link and rows of kinds 5 to
        // 8 all use the currency the server answered with.
        this@MultiAssetFragment.viewModel.getCurrency().value = assets.currency
        binding.assetHeader.moneyTypeTv.setText(StockTradeUtils.currencyName(assets.currency))
        // Clearing and resetting before filtering means a response with no kind list leaves the
        // breakdown empty, not showing stale rows.
        this@MultiAssetFragment.assetKindDetails.clear()
        this@MultiAssetFragment.hasNegativeAsset = false
        if (!assets.assetKindDetailList.isNullOrEmpty()) {
            // The feature flags are read once per response and then applied to every detail.
            val hk = allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_HK)
            val us = allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_US)
            val cn = allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_CN)
            val opt = allFeaturesEnabled(FeatureKey.OPTION_ACCOUNT_OPEN)
            val osl = allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_OSL)
            val of = allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_OF)
            val bonds = allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_BONDS)
            // Kind 2 shows per currency: HKD, USD or CNY under its own flag. USD kinds 3 and 4 use
            // the option and OSL flags. Kind 1 shows unless it parses to zero, so "0.00" is hidden
            // while null or unparsable amounts stay. Kinds 5 and 6 use their flags, and 7 and 8
            // always show. Anything else, such as kind 2 in EUR or kind 3 in HKD, is hidden.
            val visibleKinds = assets.assetKindDetailList?.filter { detail ->
                var visible: Boolean
                if ("HKD".equals(detail.currency, ignoreCase = true) && detail.assetKind == 2) {
                    visible = hk
                } else if ("USD".equals(detail.currency, ignoreCase = true) && detail.assetKind == 2) {
                    visible = us
                } else if ("CNY".equals(detail.currency, ignoreCase = true) && detail.assetKind == 2) {
                    visible = cn
                } else if ("USD".equals(detail.currency, ignoreCase = true) && detail.assetKind == 3) {
                    visible = opt
                } else if ("USD".equals(detail.currency, ignoreCase = true) && detail.assetKind == 4) {
                    visible = osl
                } else if (detail.assetKind == 1) {
                    // shown unless the amount parses to exactly zero
                    visible = detail.assetLocal?.toBigDecimalOrNull()?.compareTo(BigDecimal.ZERO) != 0
                } else if (detail.assetKind == 5) {
                    visible = of
                } else if (detail.assetKind == 6) {
                    visible = bonds
                } else if (arrayOf(8, 7).contains(detail.assetKind)) {
                    visible = true
                } else {
                    visible = false
                }
                visible
            }
            if (visibleKinds != null) {
                this@MultiAssetFragment.assetKindDetails.addAll(visibleKinds)
            }
            // The flag was reset to false above, so the left operand is always true and the result
            // depends only on the search. Missing or unparsable amounts count as zero; one visible
            // "-3.2" sets the flag.
            this@MultiAssetFragment.hasNegativeAsset = !this@MultiAssetFragment.hasNegativeAsset &&
                visibleKinds?.firstOrNull { (it.assetLocal?.toBigDecimalOrNull() ?: BigDecimal.ZERO).compareTo(BigDecimal.ZERO) < 0 } != null
        }

        // Rows are redrawn only after the list and negative flag are final, then the whole
        // response is handed to HoldFunctionModel.
        this@MultiAssetFragment.assetAdapter.notifyDataSetChanged()
        this@MultiAssetFragment.assetRefresher.updateAssets(assets)
    }

    /**
     * Toggles the breakdown list and swaps the arrow icon. The footer then copies the list's new
     * visibility, so the two always match.
     */
    private fun onToggleDetailsClick(view: View) {
        val listView = this@MultiAssetFragment.mViewBinding.assetHeader.rvAssetKinds
        if (listView.getVisibility() == View.GONE) {
            (view as ImageView).setImageResource(R.drawable.more_up_white)
            listView.setVisibility(View.VISIBLE)
        } else {
            (view as ImageView).setImageResource(R.drawable.more_down_white)
            listView.setVisibility(View.GONE)
        }

        this@MultiAssetFragment.mViewBinding.assetHeader.assetListFooter
            .setVisibility(this@MultiAssetFragment.mViewBinding.assetHeader.rvAssetKinds.getVisibility())
    }

    /**
     * Posts the refresh event only when the dialog reports an actual switch. The callback value is
     * forced non-null.
     */
    private fun onSwitchAccountClick(view: View) {
        DialogHelper.showFundAccountDialog(this.requireActivity()) { switched ->
            if (switched!!) {
                this@MultiAssetFragment.postRefreshEvent()
            }
        }
    }

    /**
     * Broadcasts on the shared Rx bus. This fragment does not subscribe to this event type itself.
     */
    private fun postRefreshEvent() {
        SingleManager.getRxBus().post(AccountSwitchedEvent())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiUtil.setStatusBarColor(mActivity, android.R.color.transparent)
        // Asset-change events reload only while the fragment is showing, so hidden instances do
        // not fetch.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribeWith(object : NextObserver<AssetChangeEvent>() {
                override fun onNext(t: AssetChangeEvent) {
                    super.onNext(t)
                    if (isShowing) {
                        loadAssets()
                    }
                }
            })

        // User state changes refresh only the header labels, not the asset data.
        SingleManager.getRxBus().toObservable(UserManager.UserStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribeWith(object : NextObserver<UserManager.UserStateEvent>() {
                override fun onNext(t: UserManager.UserStateEvent) {
                    super.onNext(t)
                    this@MultiAssetFragment.updateHeaderLabels()
                }
            })

        // tab titles are pushed through this emitter so the tab strip redraws once per burst of changes
        Observable.create<Any> { emitter ->
            this@MultiAssetFragment.titlesEmitter = emitter
        }
            .compose(this.bindToLifecycle())
            .debounce(200L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Several title changes within 200 ms cause a single redraw, 200 ms after the last
                // change.
                mViewBinding.tabLayout.notifyDataSetChanged()
            }
    }

    override fun onNetStateChanged(netState: Boolean) {
        if (netState) {
            this.mViewBinding.noticeView.closeNetNotice()
        } else {
            this.mViewBinding.noticeView.showNetNotice()
        }
    }

    /**
     * Reapplies skin colors. The divider is rebuilt because its color is fixed when the decoration
     * is built.
     */
    override fun onSkinChanged(isDarkMode: Boolean) {
        super.onSkinChanged(isDarkMode)
        this.mViewBinding.refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.grayBackground))
        val old: HorizontalDividerItemDecoration? = this.dividerDecoration
        if (old != null) {
            this.mViewBinding.assetHeader.rvAssetKinds
                .removeItemDecoration(old)
        }

        this.dividerDecoration = HorizontalDividerItemDecoration.Builder(this.mActivity)
            .color(ResourceUtils.getColor(R.color.dividerColor))
            .size(UiUtil.dp2px(1.0f))
            .margin(0)
            .build()
        this.mViewBinding.assetHeader.rvAssetKinds
            .addItemDecoration(this.dividerDecoration!!)
        this.assetAdapter.notifyDataSetChanged()
        // The header background is drawn at 75% alpha in dark mode and fully opaque otherwise.
        this.mViewBinding.assetHeader.headerBackground.setAlpha(if (isDarkMode) 0.75f else 1.0f)
    }

    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        // On show, the hidden flag is refreshed first so the load and the first render use the
        // current masking. Then loading starts, polling starts, and the status bar is set to match
        // the skin.
        if (isVisibleToUser) {
            this@MultiAssetFragment.viewModel.refreshAssetsHidden()
            loadAssets()
            startPolling()
            firstVisible = false

            if (SkinCompatResources.getInstance().isDefaultSkin()) {
                UiUtil.setLightStatusBar(this.mActivity)
            } else {
                UiUtil.setDarkStatusBar(this.mActivity)
            }

            beginLoading()

            // Refreshes the stored user info in the background. Failed responses are filtered out,
            // and errors are swallowed by the empty handler.
            this@MultiAssetFragment.userLoader.getUserInfo()
                .compose(this.bindToLifecycle())
                .filter { response -> response.isSuccess }
                .subscribe({ response ->
                    SingleManager.getUserInfo().saveUserInfo(response.data)
                }, { })
        } else {
            // On hide, pending view model work and the poll timer are stopped and the marquee is
            // paused.
            this@MultiAssetFragment.viewModel.dispose()
            pollDisposable?.dispose()
            this@MultiAssetFragment.mViewBinding.noticeView.pauseMarquee()
        }
    }

    /**
     * Wires every view, observer and the pager. It runs with the binding in place and uses the
     * view lifecycle owner, so observers end with the view.
     */
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        // The dropdown arrow and the popup both appear only when there is more than one money type
        // to choose.
        val downArrow: Drawable? = if (this@MultiAssetFragment.moneyTypePopup.itemCount > 1) ResourceUtils.getDrawable(R.drawable.more_down_white) else null
        ViewUtils.setDrawables(this@MultiAssetFragment.mViewBinding.assetHeader.moneyTypeTv, right = downArrow)
        this@MultiAssetFragment.mViewBinding.assetHeader.moneyTypeTv.setText(StockTradeUtils.currencyName(this@MultiAssetFragment.viewModel.getCurrency().value))
        ViewUtils.setOnSingleClick(this@MultiAssetFragment.mViewBinding.assetHeader.moneyTypeTv) { anchor: TextView ->
            if (this@MultiAssetFragment.moneyTypePopup.itemCount > 1) {
                this@MultiAssetFragment.moneyTypePopup.show(anchor, StockTradeUtils.currencyName(this@MultiAssetFragment.viewModel.getCurrency().value))
            }
        }

        // The analysis entry shows if either analysis feature is enabled (0 is VISIBLE, 8 is
        // GONE).
        this@MultiAssetFragment.mViewBinding.assetHeader.tvAssetsAnalysis.visibility = if (anyFeatureEnabled(FeatureKey.TRADE_ACCOUNT_ASSET_ANALYSIS,
                        FeatureKey.TRADE_ACCOUNT_PL_ANALYSIS)
        ) 0 else 8
        ViewUtils.setOnSingleClick(this@MultiAssetFragment.mViewBinding.assetHeader.tvAssetsAnalysis) {
            // Opens the analysis web page with the current currency as a query parameter and an
            // empty title.
            CommonWebViewActivity.startWithTitleAndUrl(this.getContext(), "", ApiUrls.buildUrl(
                "/webapp/account-asset/analysis.html#/",
                Pair2.of(
                    "currency", this@MultiAssetFragment.viewModel.getCurrency().value
                )
            ))
        }

        // Stored in the field so onSkinChanged can later remove this exact decoration.
        this@MultiAssetFragment.dividerDecoration = HorizontalDividerItemDecoration.Builder(this@MultiAssetFragment.mActivity)
            .color(ResourceUtils.getColor(R.color.dividerColor))
            .size(UiUtil.dp2px(1.0f))
            .margin(0)
            .build()
        this@MultiAssetFragment.mViewBinding.assetHeader.rvAssetKinds
            .addItemDecoration(this@MultiAssetFragment.dividerDecoration!!)
        this@MultiAssetFragment.mViewBinding.assetHeader.rvAssetKinds
            .setLayoutManager(LinearLayoutManager(this@MultiAssetFragment.mActivity))
        this@MultiAssetFragment.mViewBinding.assetHeader.rvAssetKinds
            .setAdapter(this@MultiAssetFragment.assetAdapter)
        this@MultiAssetFragment.mViewBinding.refreshLayout
            .setBackgroundColor(ResourceUtils.getColor(R.color.grayBackground))
        this@MultiAssetFragment.mViewBinding.refreshLayout
            .setOnRefreshListener {
                this@MultiAssetFragment.loadAssets()
            }
        // When loading turns false, the pull-to-refresh animation stops. A true value leaves it
        // running.
        this@MultiAssetFragment.viewModel.getLoading()
            .observe(this@MultiAssetFragment.getViewLifecycleOwner()) { newVal ->
                if (!newVal) {
                    this@MultiAssetFragment.mViewBinding.refreshLayout.finishRefresh()
                }
            }

        // The refresh trigger replays the current assets through applyAssetsResponse without
        // fetching again.
        this@MultiAssetFragment.viewModel.getRefreshTrigger().observe(this@MultiAssetFragment.getViewLifecycleOwner()) {
            this@MultiAssetFragment.applyAssetsResponse(this@MultiAssetFragment.viewModel.getAssets().value)
        }

        this@MultiAssetFragment.viewModel.getAssets().observe(this@MultiAssetFragment.getViewLifecycleOwner()) { assets -> this@MultiAssetFragment.applyAssetsResponse(assets) }
        this@MultiAssetFragment.mViewBinding.assetHeader.ivExpand.setOnClickListener { view1 ->
            this@MultiAssetFragment.onToggleDetailsClick(
                view1
            )
        }
        // Function shortcuts are laid out in a five-column grid and filled from
        // HoldFunctionModel's LiveData.
        val functionLayoutManager = GridLayoutManager(this@MultiAssetFragment.mActivity, 5)
        val functionView = this@MultiAssetFragment.mViewBinding.assetHeader.rvFunctions
        this@MultiAssetFragment.mViewBinding.assetHeader.rvFunctions
            .setLayoutManager(functionLayoutManager)
        functionView.setAdapter(this@MultiAssetFragment.functionAdapter)
        this@MultiAssetFragment.assetRefresher.functionItems()
            .observe(this@MultiAssetFragment.getViewLifecycleOwner()) { items ->
                this@MultiAssetFragment.functionAdapter.updateData(items)
            }

        this@MultiAssetFragment.mViewBinding.noticeView
            .setMarqueeMaxLine(1)
        // The eye icon's selected state starts from the current flag; a null flag counts as not
        // hidden.
        this@MultiAssetFragment.mViewBinding.assetHeader.ivHideAmount
            .setSelected(this@MultiAssetFragment.viewModel.getAssetsHidden().value == true)
        // Each tap flips the flag, and null counts as false, so the first tap from null hides
        // amounts.
        ViewUtils.setOnSingleClick(this@MultiAssetFragment.mViewBinding.assetHeader.ivHideAmount) {
            this@MultiAssetFragment.viewModel.getAssetsHidden().value =
                    this@MultiAssetFragment.viewModel.getAssetsHidden().value != true
        }

        // Setting assets to their own value makes LiveData dispatch again, so both asset observers
        // re-render with the new masking.
        this@MultiAssetFragment.viewModel.getAssetsHidden().observe(
            this@MultiAssetFragment.getViewLifecycleOwner()
        ) { newVal ->
            this@MultiAssetFragment.viewModel.getAssets().value = this@MultiAssetFragment.viewModel.getAssets().value
            this@MultiAssetFragment.mViewBinding.assetHeader.ivHideAmount.isSelected = newVal!!
        }

        // Security-type events set the hidden flag directly. The subscription lasts until the
        // fragment is destroyed.
        SingleManager.getRxBus().toAutoLifecycleObservable(this@MultiAssetFragment, SecurityType2::class.java, FragmentEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : StockBaseObserver<SecurityType2>() {
                override fun onNext(t: SecurityType2) {
                    super.onNext(t)
                    viewModel.getAssetsHidden().setValue(t.isAmountHidden())
                }
            })

        this@MultiAssetFragment.updateHeaderLabels()
        this@MultiAssetFragment.mViewBinding.ivSwitchTradeAccount.setOnClickListener { view1 ->
            this@MultiAssetFragment.onSwitchAccountClick(
                view1
            )
        }
        // Both lists are cleared together so titles and pages stay aligned and are not duplicated
        // if this runs again.
        pageTitles.clear()
        this@MultiAssetFragment.pageFragments.clear()
        pageTitles.add(this.getString(R.string.hold))
        pageTitles.add(this.getString(R.string.today_order))

        this@MultiAssetFragment.pageFragments.add(AccountListFragment())
        this@MultiAssetFragment.pageFragments.add(AccountListTodayOrderFragment())
        // Condition and smart pages are added only for accounts that are not US option, US short
        // or daily margin. They are also added only when the runtime class is exactly
        // MultiAssetFragment, so subclasses get just the first two pages.
        if (!SingleManager.getUserInfo().currentIsUSOptionAccount() && !SingleManager.getUserInfo().currentIsUSShortAccount() && !SingleManager.getUserInfo().currentIsDailyMarginAccount()) {
            if (SingleManager.getFeatureStrategy().isConditionOrderAvailable(null) && this.javaClass == MultiAssetFragment::class.java) {
                pageTitles.add(this.getString(R.string.condition_order))
                this@MultiAssetFragment.pageFragments.add(AccountListConditionOrSmartOrderFragment.newConditionInstance())
            }

            if (SingleManager.getFeatureStrategy().isSmartConditionAvailable(null) && this.javaClass == MultiAssetFragment::class.java) {
                pageTitles.add(this.getString(R.string.title_smart_order))
                this@MultiAssetFragment.pageFragments.add(AccountListConditionOrSmartOrderFragment.newSmartInstance())
            }
        }

        // Titles come live from pageTitles, so the in-place renames below reach the tabs without a
        // new adapter.
        this@MultiAssetFragment.pagerAdapter = object : FragmentAdapter(this@MultiAssetFragment.getChildFragmentManager(), this@MultiAssetFragment.pageFragments) {
            override fun getPageTitle(position: Int): String {
                return this@MultiAssetFragment.pageTitles[position]
            }
        }
        // An offscreen limit equal to the page count keeps every page alive while switching tabs.
        this@MultiAssetFragment.mViewBinding.viewPager
            .setOffscreenPageLimit(this@MultiAssetFragment.pageFragments.size)
        this@MultiAssetFragment.mViewBinding.viewPager
            .setAdapter(this@MultiAssetFragment.pagerAdapter)
        this@MultiAssetFragment.mViewBinding.viewPager.setScroll(false)
        this@MultiAssetFragment.mViewBinding.viewPager
            .setOffscreenPageLimit(this@MultiAssetFragment.pageFragments.size)
        this@MultiAssetFragment.mViewBinding.tabLayout
            .setViewPager(this@MultiAssetFragment.mViewBinding.viewPager)

        // A second assets observer turns the response into tab counts. A null response gives zero
        // everywhere.
        this@MultiAssetFragment.viewModel.getAssets().observe(this@MultiAssetFragment.getViewLifecycleOwner()) { multiAssetResponse ->
            val holdCount = multiAssetResponse?.holdAssetRespVOS?.sumOf { it.holdInfos?.size ?: 0 } ?: 0

            val totalActiveOrder = multiAssetResponse?.holdAssetRespVOS?.sumOf { item ->
                item.todayOrders?.count { it.isActive } ?: 0
            } ?: 0

            val totalOrder = multiAssetResponse?.holdAssetRespVOS?.sumOf { it.todayOrders?.size ?: 0 } ?: 0
            // Shows "0" when there are no orders, else active/total; for example, 2 active of 5
            // gives "2/5".
            val todayOrders: String = if (totalOrder == 0) "0" else "$totalActiveOrder/$totalOrder"
            val conditionSize = multiAssetResponse?.holdAssetRespVOS?.sumOf { it.conditionOrders?.size ?: 0 } ?: 0

            val smartSize = multiAssetResponse?.holdAssetRespVOS?.sumOf { it.smartOrders?.size ?: 0 } ?: 0

            var needUpdate = false
            // Indexes 2 and 3 are identified by fragment type, not position. If only the smart
            // page exists, it sits at index 2 and still gets the smart title and count.
            for (i in 0 until pageTitles.size) {
                val curentTitle: String = when (i) {
                    0 -> String.format("%s(%s)", getString(R.string.hold), holdCount)
                    1 -> String.format("%s(%s)", getString(R.string.today_order), todayOrders)
                    2, 3 -> {
                        val page = pageFragments.getOrNull(i) as? AccountListConditionOrSmartOrderFragment
                        if (page != null && page.isConditionOrderList()) {
                            String.format("%s(%s)", getString(R.string.condition_order), conditionSize)
                        } else if (page != null && page.isSmartOrderList()) {
                            String.format("%s(%s)", getString(R.string.title_smart_order), smartSize)
                        } else {
                            ""
                        }
                    }

                    else -> "--"
                }

                // Only titles whose text changes mark the update, so an unchanged response does
                // not redraw the tabs.
                if (pageTitles[i] != curentTitle) {
                    pageTitles[i] = curentTitle
                    needUpdate = true
                }
            }

            if (needUpdate) {
                // Sends a change signal into the debounced stream created in onCreate, which
                // redraws the tab strip.
                titlesEmitter.onNext(1)
            }
        }
    }
}
