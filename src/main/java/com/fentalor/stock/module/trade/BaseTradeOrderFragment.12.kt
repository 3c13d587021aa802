package com.fentalor.stock.module.trade

import agreement.LoginDialogHelper
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.TradeFragmentPagerAdapter
import com.fentalor.stock.module.trade.views.CryptosSearchPopup
import com.fentalor.stock.module.trade.views.DropdownPopup
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.OrderModel
import com.fentalor.stock.module.trade.views.StallConditionPopup
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.SpanUtil
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.views.SimpleTextWatcher
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import config.TradeConfig
import app.trade.interop.InputView
import app.trade.interop.TradeView
import feature.FeatureKey
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import setting.FeatureSettings
import app.util.UiUtil
import java.util.concurrent.TimeUnit

/**
 * Base for order-entry screens. Subclasses must assign appBar, viewPager, collapsingToolbar,
 * tabLayout, scrollView and tradeOrderBinding before initBaseView reaches them, or lateinit access
 * throws.
 */
abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(),
    TradeView, InputView {

    private var orderInfo: OrderModel.Item? = null

    private var bmpQuoteView: KeyboardBmpQuoteView? = null

    private var isFromCache = false

    protected lateinit var appBar: AppBarLayout

    protected lateinit var viewPager: ViewPager

    protected lateinit var collapsingToolbar: CollapsingToolbarLayout

    protected lateinit var stock: Stock

    private var actionType = 0
    private var expiryOption: DropdownPopup.DropdownItem? = null

    protected lateinit var tabLayout: YxSlidingTabLayout

    private var tradeConfig: TradeConfig? = null
    private var holdRecordFragment: HoldRecordFragment? = null
    private var modifyRange: ModifyRangeResponse? = null
    private var stallCondition: StallConditionPopup.Condition? = null
    private var row = 0
    private var quoteInfo: QuoteInfo? = null
    private lateinit var mPagerAdapter: TradeFragmentPagerAdapter
    private var marginRatio: MarginRatio? = null

    protected lateinit var scrollView: NestedScrollView

    private var smartOrderFragment: SmartOrderFragment? = null

    protected lateinit var tradeOrderBinding: IncludeTradeOrderBinding

    private var orderValidator: Disposable? = null
    private var quantityResponse: TradeQuantityResponse? = null
    private val tabTitles = arrayListOf<String>()
    private val fragments = arrayListOf<BaseFragment>()
    private var side = "B"
    private var allowSetting = -1

    /**
     * These lazy values call requireActivity, so first access must come after the fragment is
     * attached.
     */
    private val popup by lazy { TimeInForcePopup(requireActivity()) }

    private val cryptosSearchPopup by lazy { CryptosSearchPopup(requireActivity()) }

    /**
     * Scoped to this fragment, so the model is shared by all its pages and survives configuration
     * changes.
     */
    private val assetsModel by lazy { ViewModelProvider(this)[AssetsModel::class.java] }

    private val isEmbedded = false

    companion object {
        /**
         * The bundle keys must match those read in initBaseView. tradeConfig may be null, and then
         * no collapsible layout is applied.
         */
        fun <T : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            dataActionType: Int,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", dataActionType)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initBaseView(root: View?) {
        super.initBaseView(root)

        initTabs()

        // Each emission goes to onQuantityChanged. Debounce waits for 500 ms of quiet, and
        // throttleFirst then drops any emission within 200 ms of the last one let through. Tabs
        // refresh on the main thread, and errors are swallowed.
        Observable.create<Int> {
            onQuantityChanged(it)
        }.debounce(500, TimeUnit.MILLISECONDS)
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { tabLayout.refreshTabs() },
                { },
            )

        // Throws NullPointerException when the fragment was built without create(), because
        // DATA_STOCK is then missing.
        stock = arguments?.getParcelable<Stock>("DATA_STOCK")!!
        // Defaults to 0 when the argument is absent.
        row = arguments?.getInt("DATA_ACTION_TYPE", 0) ?: 0
        actionType = row
        tradeConfig = arguments?.getParcelable("DATA_TRADE_CONFIG")
        // Read once per view creation, so an account switch is picked up only when the view is
        // rebuilt.
        isFromCache = SingleManager.getUserInfo().currentIsHKDailyMarginAccount()
        initFragments()
        mPagerAdapter = TradeFragmentPagerAdapter(childFragmentManager, fragments, tabTitles)
        // Keeps every page alive so none is rebuilt on swipe. With zero fragments, ViewPager
        // clamps a limit below 1 to its default of 1.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = mPagerAdapter
        tabLayout.setViewPager(viewPager)

        // Without tabs the order area fills half the screen and stays pinned while collapsing
        if (tradeConfig?.isCollapsible == true && fragments.size == 0) {
            // This uses half the screen width, not the height. On a 1080 px wide screen the
            // toolbar keeps at least 540 px.
            collapsingToolbar.minimumHeight = UiUtil.getScreenWidth(requireContext()) / 2
            // This cast assumes scrollView is a direct child of the CollapsingToolbarLayout, and
            // throws ClassCastException otherwise. Assigning the params back triggers the
            // relayout.
            val params = scrollView.layoutParams as CollapsingToolbarLayout.LayoutParams
            params.collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
            scrollView.layoutParams = params
        }

        // Only action type 2 selects sell. Every other value, including the default 0, is buy.
        side = if (row == 2) "S" else "B"

        registerEventHandlers()
        tradeOrderBinding.run {
            ivOrderHelp.setOnClickListener { onOrderHelpClick(it) }
            ivStopSurplusHelp.setOnClickListener { onStopSurplusHelpClick(it) }
            tvPriceType.setOnClickListener { onPriceTypeChanged(it) }
            tvHoldRecord.setOnClickListener { onHoldRecordClick(it) }
            ivOrderTypeHelp.setOnClickListener { onOrderTypeHelpClick(it) }
            ivQuantityHelp.setOnClickListener { onQuantityHelpClick(it) }
            // All three price inputs share this handler, which refreshes both the order state and
            // the status.
            arrayOf(triggerPriceInput, profitPriceInput, lossPriceInput).forEach {
                it.setTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        refreshOrderState()
                        refreshStatus()
                    }
                })
            }
            triggerPriceInput.setTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    refreshPriceLayout()
                }
            })
            limitPriceInput.setTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    refreshPriceLayout()
                    refreshSuggestion()
                    refreshOrderState()
                }
            })
            limitPriceInput.setting.setOnClickListener {
                onConfirmClick(it)
            }
            stopPriceInput.setTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    refreshTradeState()
                    refreshOrderState()
                    refreshPriceLayout()
                }
            })
            priceInput.apply {
                setting.setOnClickListener { setupKeyboard(this) }
                setTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        refreshPriceLayout()
                        refreshSuggestion()
                        refreshOrderState()
                        mStallFragment.hideTip()
                        refreshFragment()
                        refreshEstimate()
                        refreshStatus()
                        // The condition is reset only while the user is typing. Programmatic price
                        // changes keep the current selection and quote.
                        if (editText.hasFocus()) {
                            setConditionSelection(TimeInForcePopup.Option.of(""))
                            popup.updateSelection(popupSelector)
                            refreshQuote()
                        }
                        // In by-amount mode the quantity is derived from the price, so every price
                        // change recomputes it.
                        if (tradeOrderBinding.cbByAmount.isChecked) {
                            updateDisplayedQuantity()
                        }
                    }
                })
                setOnAddOrSubClickListener { isAdd -> onPriceStepClick(isAdd) }
            }
            initPriceInput(priceInput)
            countInput.apply {
                setting.setImageResource(R.drawable.selector_trade_setting_up_down)
                setting.isSelected = true
                setting.setOnClickListener { onExpireToggle(it) }
                setTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        super.afterTextChanged(editable)
                        refreshSuggestion()
                        refreshOrderState()
                    }
                })
            }

            amountInput.apply {
                editText.hint = getString(R.string.please_input_amount)
                setting.visibility = View.INVISIBLE
                setUnit(0.01)
                setStep(1.0)
                setTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        super.afterTextChanged(editable)
                        updateDisplayedQuantity()
                    }
                })
            }

            tvPriceLimit.setOnClickListener { onPriceLimitClick(it) }
            quantityLayout.tvCustomQuantity.setOnClickListener { onCustomQuantityClick(it) }
            quantityLayout.ivRiskTips.setOnClickListener { showRiskTips(it) }
            tvCondition.setOnClickListener { onConditionClick(it) }
            tvExpireDate.setOnClickListener { showExpireDatePicker(it) }
            tvOutsideDescription.setOnClickListener { showOutsideDescription(it) }
            rgMode.setOnCheckedChangeListener { radioGroup, checkId ->
                onModeCleared(
                    radioGroup,
                    checkId
                )
            }
            rgAllowSetting.setOnCheckedChangeListener { radioGroup, checkId ->
                onAllowSettingChanged(
                    radioGroup,
                    checkId
                )
            }
            quantityLayout.run {
                // Only TextView children of the preset rows get the preset handler. Other children
                // are ignored.
                listOf(presetRow1, presetRow2, presetRow3, presetRow4).forEach { layout ->
                    (0 until layout.childCount).map { layout.getChildAt(it) }
                        .filterIsInstance<TextView>()
                        .forEach { it.setOnClickListener { view -> onQuantityPresetClick(view) } }
                }
            }
            maxQuantityLayout.tvMaxBuy.setOnClickListener { onMaxBuyClick(this, it) }
            maxQuantityLayout.tvMaxSell.setOnClickListener { onMaxSellClick(this, it) }
            btnSubmit.setOnClickListener { onSubmitClick(it) }
            tvHkOrder.setOnClickListener { onHkOrderClick(it) }
            btnSecondarySubmit.setOnClickListener { onSecondarySubmitClick(it) }
            tvSmartOrderLicenseTip.setOnClickListener { onDetailClick(it) }
            SpanUtil.setClickableText(
                tvSmartOrderLicenseTip, getString(R.string.the_relevant_disclaimer),
                ResourceUtils.getColorRes(R.color.colorPrimary), false
            ) {
                CommonWebViewActivity.startWithTitleAndUrl(
                    requireContext(), "", ApiUrls.buildUrl(
                        "/webapp/market/generator.html?key=SmartOrderDisclaimer&intel_source=1"
                    )
                )
            }
            rgOrderOption.setOnCheckedChangeListener { radioGroup, checkId ->
                onRadioGroupChanged(
                    radioGroup,
                    checkId
                )
            }
            tvCryptosSearch.setOnClickListener { onCryptosSearch(it) }
            maxQuantityLayout.ivMaxQuantityHelp.setOnClickListener { onMaxQuantityHelpClick(it) }
            // Stays "--" until onMarginRatio receives a non-null leverage.
            tvLeverage.text = "--"
        }
        initView()
        initDisplayState()
        AppConfigHolder.run {
            requestGtdExpireDay()
            requestVaDerivativeRisk()
        }
        // Asset updates are acted on only under a stop-surplus condition, because only that state
        // depends on account assets.
        assetsModel.getAccountAssets().observe(this) {
            if (stallCondition?.isStopSurplus() == true) {
                refreshTradeState()
            }
        }
    }

    override fun onMarginRatio(ratio: MarginRatio?) {
        // A null ratio or null leverage returns early, keeping the previous marginRatio and the
        // current label. The value is truncated, not rounded, so 2.9 shows as "2X".
        val leverageRatio = ratio?.leverageRatio ?: return
        this.marginRatio = ratio
        tradeOrderBinding.tvLeverage.text = "${leverageRatio.toDouble().toInt()}X"
    }

    override fun onModifyRange(range: ModifyRangeResponse?) {
        super.onModifyRange(range)
        this.modifyRange = range
        refreshMaxInfo()
        updateModifyRangeViews()
        updateIcebergRow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 88 with RESULT_OK refreshes the shortcuts. Cancelled results and other
        // requests are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 88) {
            updateQuantityShortcuts()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        showEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed with the view. The safe call covers a validator that was never started.
        orderValidator?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume while the feature is on. Once the agreement is accepted, the click
        // is replayed so tvHkOrder's own handler does the work.
        if (FeatureSettings.allFeaturesEnabled(FeatureKey.ORDER_BCAN_HK)) {
            LoginDialogHelper.ensureAgreed(requireActivity()) {
                tradeOrderBinding.tvHkOrder.performClick()
            }
        }
    }

    protected fun showCryptosSearchPopup(view: View) {
        cryptosSearchPopup.show(view, stock)
    }

    /**
     * Without a trade password, the no-password dialog is shown and then leads to
     * promptTradeLogin. Submission goes straight to the security check only when face/fingerprint
     * is enabled and the account biometric lock is on. Every other case goes through
     * checkBiometricUnlock.
     */
    fun checkTradeLogin() {
        when {
            getUserInfo().isTradePassword -> {
                when {
                    TradeAuthUtil.isFaceFingerprintEnabled() -> {
                        if (SecureManager.isAccountBiometricLockOn) {
                            submitWithSecurityCheck()
                        } else {
                            checkBiometricUnlock()
                        }
                    }

                    else -> checkBiometricUnlock()
                }
            }

            else -> {
                TradeAuthUtil.showNoTradePasswordDialog(requireActivity()) {
                    promptTradeLogin()
                }
            }
        }
    }
}
